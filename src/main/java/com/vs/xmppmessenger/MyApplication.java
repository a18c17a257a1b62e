/*
 * Application subclass that runs startup work once per process and holds shared objects for
 * activities and services. It publishes the application context in a static field and writes a
 * help note through EtkmTask on older installs. It then starts app utilities, the PIN view part,
 * Remote Config and the XMPP backend.
 */
package com.vs.xmppmessenger;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.util.Log;

import eu.pelnemex.conversations.xmpp.XmppBackend;
import ru.vs.vslib.AppUtil;
import ru.vs.vslib.pin_view_4.PinViewN_ApplicationPart;
import ru.dalvilix.safenote.controller.EtkmTask;

public class MyApplication extends Application {

    public static Context context;

    private static final String TAG = MyApplication.class.getSimpleName();

    public PinViewN_ApplicationPart pinView_N_applicationPart;

    public XmppBackend backend;

    @Override
    public void onCreate() {
        super.onCreate();

        context = getApplicationContext();


        // This version check has to run before AppUtil.onApplicationStart, as the method name
        // says. Below 12 the help note is written, and a failure there is only logged, so startup
        // continues.
        if (AppUtil.current_app_version_code__call_before_onApplicationStart(context) < 12) {
            try {
                EtkmTask.writeNewNote_forCopyFromMessenger(context.getString(R.string.help_how_add_message_from_chat), context);
            }catch (Exception ex) {
                Log.e(TAG, "", ex);
            }
        }

        AppUtil.onApplicationStart(getApplicationContext());


        pinView_N_applicationPart = new PinViewN_ApplicationPart();
        XFirebase.onAppCreate();

        backend = new XmppBackend(this);
    }

    public static MyApplication getApp(Activity context) {
        return (MyApplication) context.getApplication();
    }

    public static MyApplication getApp(Service context) {
        return (MyApplication) context.getApplication();
    }
}
