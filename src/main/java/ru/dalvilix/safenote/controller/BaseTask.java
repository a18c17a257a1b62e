/*
 * Base for tasks that need the controller host: it keeps the host and the controller's Activity,
 * and resolves the App from them on demand.
 */
package ru.dalvilix.safenote.controller;

import android.app.Activity;

import ru.dalvilix.safenote.App;
import ru.dalvilix.safenote.ControllerProvider;

public class BaseTask {
    public ControllerProvider host;
    public Activity activity;

    public BaseTask(ControllerProvider h) {
        host = h;
        activity = host.getController().activity;
    }

    public App get_ap() {
        return App.getApp(host.getController().activity);
    }
}
