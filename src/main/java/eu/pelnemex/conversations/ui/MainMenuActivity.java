/*
 * Hosts the main menu by adding MainMenuFragment under the tag "menu_fragment" and showing two
 * once-only dialogs on first creation. Resume, pause and destroy are passed on to an XAdMob
 * instance. The public disposables collection is created in onCreate and disposed in onDestroy,
 * and the fragment hands it to SendingActivity so the notepad wait ends with this activity.
 */
package eu.pelnemex.conversations.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;

import com.vs.xmppmessenger.R;
import com.vs.xmppmessenger.XAdMob;
import com.vs.xmppmessenger.XDialogOnce;
import com.vs.xmppmessenger.XDialogOnce2;

import io.reactivex.disposables.CompositeDisposable;

public class MainMenuActivity extends XmppActivity {
    public static final String TAG = MainMenuActivity.class.getSimpleName();

    public MainMenuActivity() {
    }

    /**
     * Null before onCreate and again after onDestroy, so readers must not hold on to it across the
     * activity's life.
     */
    public CompositeDisposable disposables;

    private final XAdMob xAdMob = new XAdMob();

    @Override
    protected void onDestroy() {
        // The check covers an onCreate that failed before the collection was created; it is nulled
        // after dispose so it cannot be reused.
        if(disposables != null) {
            disposables.dispose();
            disposables = null;
        }
        xAdMob.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: ");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        disposables = new CompositeDisposable();

        try {
            // After a recreate the framework restores the fragment on its own, so adding another
            // would stack a second menu. The dialogs are also not repeated on rotation.
            if (savedInstanceState == null) {
                getFragmentManager().beginTransaction().add(R.id.container, new MainMenuFragment(),"menu_fragment").commit();
                XDialogOnce.show(this);
                XDialogOnce2.show(this);
            }

            if(getSupportActionBar()!= null) {
                getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
            }

            // Keeps the soft keyboard hidden whenever this window gets focus.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch(Exception e) {
            // Setup failures are logged and not rethrown, so the activity stays open with whatever
            // steps completed.
            Log.e(TAG, "",e );
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            Log.d(TAG, "onResume: ");
            xAdMob.onResume(this);
        } catch(Exception e) {
            Log.e(TAG, "",e );
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            xAdMob.onPause(this);
        } catch(Exception e) {
            Log.e(TAG, "",e );
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG,".onConfigurationChanged entered()");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    Activity getActivity()
    {
        return this;
    }

    @Override
    protected void refreshUiReal() {

    }

    @Override
    protected void onBackendConnected() {

    }

}
