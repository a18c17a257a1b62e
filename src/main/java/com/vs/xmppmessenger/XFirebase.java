/*
 * Names the app's Remote Config keys and their in-app defaults, and gives one typed getter per
 * key. onAppCreate hands the default map to FRC.onAppCreate, which MyApplication calls at startup.
 * Reads then fall back to these values until fetched ones are activated.
 */
package com.vs.xmppmessenger;

import com.vs.firebase_remote_config.FRC;
import com.vs.firebase_remote_config.MapX;

import java.util.Map;

public class XFirebase {
    public static void onAppCreate() {

        FRC.onAppCreate(new FRC.IDefaults() {
            @Override
            public Map<String, Object> getDefaults() {
                // Each key here must match the string its getter reads, or that getter gets no
                // default from this map.
                return MapX.
                        put("ads_banner_1_on", true)
                        .put("ads_banner_1_on_if_days_after_1st_launch_x", 14)

                        .put("privacy_policy_url", "https://privacy-policy.example/xmppmessenger")


                        .put("dlg_once_msg_on", false)
                                .put("dlg_once_msg_version", 1)
                                .put("dlg_once_msg", "<b>FREE</b><br>" +

                                        "\u2022 OMEMO<br>" +
                                        "\u2022 Emoji<br>" +
                                        "\u2022 Notepad<br>"
                                )

                                .put("dlg_once2__on", true)
                                .put("dlg_once2__target_version_code", 25)
                                .put("dlg_once2__msg_version", 1)
                                .put("dlg_once2__msg", "<b>\u2022 OTR-</b><br>" +

                                        "\u2022 OMEMO+<br>" +
                                        "\u2022 File Transfer+<br>"
                                )

                        .get();
            }
        });
    }


    public static boolean ads_banner_1_on() {
        return FRC.getRemoteConfig().getBoolean("ads_banner_1_on");
    }

    /**
     * Read as a long; XAdMob compares it with the days since first launch, 14 by default.
     */
    public static long ads_banner_1_on_if_days_after_1st_launch_x() {
        return FRC.getRemoteConfig().getLong("ads_banner_1_on_if_days_after_1st_launch_x");
    }


    public static String privacy_policy_url() {
        return FRC.getRemoteConfig().getString("privacy_policy_url");
    }


    public static boolean dlg_once_msg_on() {
        return FRC.getRemoteConfig().getBoolean("dlg_once_msg_on");
    }

    /**
     * XDialogOnce compares this with the version stored on the device, so raising it remotely
     * shows the message again.
     */
    public static long dlg_once_msg_version() {
        return FRC.getRemoteConfig().getLong("dlg_once_msg_version");
    }

    public static String dlg_once_msg() {
        return FRC.getRemoteConfig().getString("dlg_once_msg");
    }


    public static boolean dlg_once2__on() {
        return FRC.getRemoteConfig().getBoolean("dlg_once2__on");
    }

    /**
     * Compared with the installed version code through intValue, so only an exact match shows the
     * second dialog.
     */
    public static long dlg_once2__target_version_code() {
        return FRC.getRemoteConfig().getLong("dlg_once2__target_version_code");
    }

    public static long dlg_once2__msg_version() {
        return FRC.getRemoteConfig().getLong("dlg_once2__msg_version");
    }

    public static String dlg_once2__msg() {
        return FRC.getRemoteConfig().getString("dlg_once2__msg");
    }
}
