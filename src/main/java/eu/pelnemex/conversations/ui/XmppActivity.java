/*
 * Sets each screen's layout inside PinView4's base layout and requires every subclass to supply
 * refreshUiReal and onBackendConnected. The backend is fetched and subscribed in onStart and
 * unsubscribed in onStop, so a stopped screen gets no refreshes, and onBackendConnected runs on
 * each start. The PIN view is told about every resume, pause and back press.
 */
package eu.pelnemex.conversations.ui;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.vs.xmppmessenger.MyApplication;

import eu.pelnemex.conversations.xmpp.XmppBackend;

import ru.vs.vslib.R;
import ru.vs.vslib.dialog.DlgError;
import ru.vs.vslib.pin_view_4.PinView4;
import ru.vs.vslib.pin_view_4.SavePass;

/**
 * Base of every screen of the app. It wraps the screen's layout in the app's PIN lock (pinCode),
 * which locks the screen again when it resumes after the lock interval, and hands the screen the
 * XMPP backend: onBackendConnected() once it is there, refreshUiReal() on the UI thread whenever it
 * reports a change.
 */
public abstract class XmppActivity extends AppCompatActivity {

    public PinView4 pinCode;

    protected XmppBackend xmppBackend;

    /**
     * Backend changes are reported from other threads, so the refresh is posted to the UI thread;
     * one Runnable instance is kept so removeListener finds what addListener added.
     */
    private final Runnable backendChanged = () -> runOnUiThread(this::refreshUiReal);

    protected abstract void refreshUiReal();

    protected abstract void onBackendConnected();

    @Override
    public void setContentView(int layoutResID) {
        // The PIN view's base layout becomes the window content, and the screen's own layout is
        // placed inside it further down.
        super.setContentView(PinView4.getBaseActivityLayoutResId());
        pinCode = new PinView4(this, MyApplication.getApp(this).pinView_N_applicationPart, new PinView4.PinView_Callback() {
            @Override
            public void okPass() {
            }

            @Override
            public void badPass() {
            }

            @Override
            public String getPass() {
                try {
                    return SavePass.get_secret_key(XmppActivity.this);
                } catch (Exception e) {
                    // When the stored secret cannot be read, the default password is used instead.
                    return SavePass.DEFAULT_PASS;
                }
            }

            @Override
            public void newPass(String pass) {
                try {
                    SavePass.set_pass(XmppActivity.this, pass);
                    // Setting a new PIN also turns the lock on.
                    SavePass.set_pass_enabled(XmppActivity.this, true);
                } catch (Exception e) {
                    DlgError.show(XmppActivity.this, e, null);
                }
            }
        });
        pinCode.setBackColor(ContextCompat.getColor(this, R.color.pin_background), getWindow().getNavigationBarColor());
        pinCode.setContentView(this, layoutResID);
    }

    @Override
    protected void onStart() {
        super.onStart();
        xmppBackend = MyApplication.getApp(this).backend;
        xmppBackend.addListener(backendChanged);
        onBackendConnected();
    }

    @Override
    protected void onStop() {
        xmppBackend.removeListener(backendChanged);
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pinCode != null) {
            // The lock interval is read again on each resume, so a changed setting applies the
            // next time the screen comes back.
            MyApplication.getApp(this).pinView_N_applicationPart.mLockIntervalSeconds = SavePass.get_lock_interval(this);
            pinCode.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (pinCode != null) {
            pinCode.onPause();
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if (pinCode != null && pinCode.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
