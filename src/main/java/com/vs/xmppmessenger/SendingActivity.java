/*
 * Builds an Intent for a target activity class, collects extras through chainable put methods, and
 * launches it either directly or through RxActivityResult to get a result back.
 */
package com.vs.xmppmessenger;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.petarmarijanovic.rxactivityresult.ActivityResult;
import com.petarmarijanovic.rxactivityresult.RxActivityResult;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

public class SendingActivity {
    private FragmentActivity activity;
    private Intent intent;
    private Bundle extras;

    public SendingActivity(FragmentActivity activity, Class klass) {
        this.activity = activity;
        this.intent = new Intent(this.activity, klass);
        this.extras = new Bundle();
    }

    public void start() {
        // Extras reach the Intent only here at launch, so every put made before start is included.
        intent.putExtras(extras);
        activity.startActivity(intent);
    }

    public void startForResult(CompositeDisposable disposable, Consumer<Throwable> errorConsumer,
                               Consumer<ActivityResult> resultConsumer) {
        intent.putExtras(extras);

        // The subscription is added to the caller's CompositeDisposable, so disposing that
        // container drops the pending result; the result and any error go to the two consumers.
        disposable.add(new RxActivityResult(activity).start(intent).subscribe(resultConsumer, errorConsumer));
    }

    public SendingActivity putLong(String key, long value) {
        extras.putLong(key, value);

        return this;
    }

    public SendingActivity putInt(String key, int value) {
        extras.putInt(key, value);

        return this;
    }

    public SendingActivity putBoolean(String key, boolean value) {
        extras.putBoolean(key, value);

        return this;
    }

    public SendingActivity putString(String key, String value) {
        extras.putString(key, value);

        return this;
    }

}
