/*
 * Stand-in for the in-app billing service, which is not rebuilt here. It always answers unpaid:
 * nothing is purchased and a purchase does not make it paid. The check is reported as done at once,
 * so screens that wait for it go on with the free limits.
 */
package ru.vs.appbilling;

import android.app.Activity;
import android.widget.Toast;

public class AppBilling {

    public interface IAppBilling {
        void billingChecked();
    }

    private final Activity activity;
    public volatile boolean checked;

    public AppBilling(Activity activity, IAppBilling listener) {
        this.activity = activity;
        checked = true;
        listener.billingChecked();
    }

    public void resume() {
    }

    public void pause() {
    }

    public boolean isAllPurchased_AlwaysTrue() {
        return false;
    }

    public String message__upgrade_to_pro_150__html() {
        return "The free version keeps up to 5 entries in the notes folder and lists 10 per folder.<br>"
                + "Upgrade to remove the limits.";
    }

    public void purchase__upgrade_to_pro_150() {
        Toast.makeText(activity, "Purchases are not available", Toast.LENGTH_LONG).show();
    }
}
