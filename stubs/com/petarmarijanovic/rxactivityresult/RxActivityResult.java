/*
 * Stand-in for the rx-activity-result library, which is not served: it starts an activity for a
 * result through the activity's result registry and emits that one result.
 */
package com.petarmarijanovic.rxactivityresult;

import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Single;

/**
 * Launches each intent under a fresh result-registry key, emits its single result, and unregisters
 * that key once the result arrives or the subscription is disposed.
 */
public class RxActivityResult {

    private static final AtomicInteger keys = new AtomicInteger();
    private final FragmentActivity activity;

    public RxActivityResult(FragmentActivity activity) {
        this.activity = activity;
    }

    public Single<ActivityResult> start(Intent intent) {
        return Single.create(emitter -> {
            ActivityResultLauncher<?>[] registered = new ActivityResultLauncher<?>[1];
            ActivityResultLauncher<Intent> launcher = activity.getActivityResultRegistry().register(
                    "rx_activity_result_" + keys.incrementAndGet(), new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        registered[0].unregister();
                        emitter.onSuccess(new ActivityResult(result.getResultCode(), result.getData()));
                    });
            registered[0] = launcher;
            emitter.setCancellable(launcher::unregister);
            launcher.launch(intent);
        });
    }
}
