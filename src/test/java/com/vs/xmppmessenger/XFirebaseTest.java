/*
 * Checks that the remote-config getters fall back to their built-in defaults when no config server
 * answers. It calls XFirebase.onAppCreate, runs the main looper until it is idle, then reads each
 * getter as a boolean, a long or a string.
 */
package com.vs.xmppmessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XFirebaseTest {

    @Test
    public void defaultsApplyWithTheTypeTheGetterAsks() {
        XFirebase.onAppCreate();
        // No config server: the fetch fails and the defaults stay.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(XFirebase.ads_banner_1_on());
        assertEquals(14L, XFirebase.ads_banner_1_on_if_days_after_1st_launch_x());
        assertEquals("https://privacy-policy.example/xmppmessenger", XFirebase.privacy_policy_url());
        assertFalse(XFirebase.dlg_once_msg_on());
        assertEquals(1L, XFirebase.dlg_once_msg_version());
        assertTrue(XFirebase.dlg_once2__on());
        assertEquals(25L, XFirebase.dlg_once2__target_version_code());
        // Only a substring of the message is checked, so the wording around the OMEMO+ mention can
        // change without breaking the test.
        assertTrue(XFirebase.dlg_once2__msg().contains("OMEMO+"));
    }
}
