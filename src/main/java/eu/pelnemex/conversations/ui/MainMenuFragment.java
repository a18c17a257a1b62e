/*
 * Builds the main menu screen and maps its buttons to destinations. onCreateView collects every
 * MainMenuButtonView in the inflated layout in depth-first order and pairs them by position with
 * eight MainMenuItem entries whose ids 0 to 7 pick what a click opens. A MenuButtonClickListener
 * on each button starts an activity, runs a notepad round trip whose text goes on to the
 * conversation screen, or opens the privacy policy URL in a viewer. The options menu adds a
 * security action that either shows the PIN view or offers to enable a password. The fragment
 * reads disposables and pinCode from its host, so it expects to live in a MainMenuActivity.
 */
package eu.pelnemex.conversations.ui;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.vs.xmppmessenger.R;
import com.vs.xmppmessenger.SendingActivity;
import com.vs.xmppmessenger.XFirebase;

import eu.pelnemex.conversations.view.MainMenuButtonView;
import eu.pelnemex.conversations.view.MainMenuItem;

import java.util.ArrayList;
import java.util.List;

import ru.vs.vslib.dialog.DlgError;
import ru.vs.vslib.dialog.DlgOkCancelSkipW;
import ru.vs.vslib.listener.OCL;
import ru.vs.vslib.pin_view_4.SavePass;

public class MainMenuFragment extends Fragment {
    private final static String TAG = MainMenuFragment.class.getSimpleName();

    /**
     * Throws ClassCastException if the host is not a MainMenuActivity. The notepad launch relies
     * on this to reach the host's disposables.
     */
    private MainMenuActivity getMainMenuActivity()
    {
        return (MainMenuActivity)getActivity();
    }

    public MainMenuFragment() {
        Log.d(TAG, "MainMenuFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Without this flag the framework never calls onCreateOptionsMenu for this fragment, and
        // the security action would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.main_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        int id = item.getItemId();
        if(id == R.id.action_security)
        {
            // When a password is already enabled the PIN view opens at once. Otherwise a dialog
            // explains the option, and its OK button starts setting a new PIN code.
            if(SavePass.get_pass_enabled(getActivity())) {
                ((MainMenuActivity)getActivity()).pinCode.showPinView();
            } else {
                DlgOkCancelSkipW dlg = new DlgOkCancelSkipW(getActivity());
                dlg.title(R.string.enable_password);
                dlg.message(R.string.password_on_off_explanation);
                dlg.cancelBnName(R.string.cancel);
                dlg.okBnName(R.string.turn_on);

                dlg.ok(() -> ((MainMenuActivity)getActivity()).pinCode.changePinCode());
                dlg.show();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy()
    {
        Log.d(TAG,".onDestroy() entered");
        super.onDestroy();
    }

    /**
     * Rebuilt on every onCreateView; the buttons list fixes which view shows which entry.
     */
    View mRootView;
    List<MainMenuItem> mainMenuItems;
    List<MainMenuButtonView> buttons;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Log.d(TAG, "onCreateView");
        mRootView = inflater.inflate(R.layout.fragment_main_menu, container, false);

        buttons = new ArrayList<>();
        // Buttons are gathered before the items exist, and their order in the list decides the
        // pairing in the loop below.
        setupComponents(mRootView, buttons);
        mainMenuItems = new ArrayList<>();
        // Each id must match a branch in MenuButtonClickListener.onC. The notepad and settings
        // titles come from the safenote library's resources, not this app's.
        mainMenuItems.add(new MainMenuItem(0L,getString(R.string.action_accounts), getResources().getDrawable(R.mipmap.ic_launcher_account),true));
        mainMenuItems.add(new MainMenuItem(1L,getString(R.string.contacts), getResources().getDrawable(R.mipmap.ic_launcher_contacts),true));
        mainMenuItems.add(new MainMenuItem(2L,getString(R.string.chat_open_chats), getResources().getDrawable(R.mipmap.ic_launcher_textsms),true));
        mainMenuItems.add(new MainMenuItem(3L,getString(R.string.conferences), getResources().getDrawable(R.mipmap.ic_launcher_group),true));
        mainMenuItems.add(new MainMenuItem(4L,getString(ru.dalvilix.safenote.R.string.notepad), getResources().getDrawable(R.mipmap.ic_launcher_edit),true));
        mainMenuItems.add(new MainMenuItem(5L,getString(ru.dalvilix.safenote.R.string.action_settings), getResources().getDrawable(R.mipmap.ic_launcher_settings),true));
        mainMenuItems.add(new MainMenuItem(6L,getString(R.string.privacy_policy), getResources().getDrawable(R.mipmap.ic_launcher_verified_user),true));
        mainMenuItems.add(new MainMenuItem(7L,getString(R.string.title_activity_about), getResources().getDrawable(R.mipmap.ic_launcher_info),true));

        // The loop stops at the shorter list. For example, with eight items and six buttons found,
        // items 6 and 7 get no button. Surplus buttons keep their layout defaults and get no
        // listener.
        for (int i = 0; ((i < mainMenuItems.size()) && (i < buttons.size())); i++) {
            MainMenuItem menuItem = mainMenuItems.get(i);
            MainMenuButtonView menuButton = buttons.get(i);

            menuButton.setText(menuItem.getTitle());
            menuButton.setTextColor(Color.WHITE);
            // Every item above is created enabled, so each button is drawn active and its icon in
            // the enabled style.
            menuButton.setActive(menuItem.isEnable());
            menuButton.setImageDrawable(menuItem.getIcon(), menuItem.isEnable());
            // Each listener keeps its own item, so the click branch depends on the item's id and
            // not on the button's position.
            menuButton.setOnClickListener(new MenuButtonClickListener(menuItem, menuButton));
        }

        return mRootView;
    }

    /**
     * A MainMenuButtonView is added without searching inside it, and any other ViewGroup is
     * searched in full before the next sibling. Buttons therefore come out in layout order. A root
     * that is not a ViewGroup adds nothing.
     */
    private void setupComponents(View parentView, List<MainMenuButtonView> buttons) {
        Log.d(TAG, "setupComponents");
        if (parentView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup)parentView;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View view = viewGroup.getChildAt(i);
                if (view instanceof MainMenuButtonView) {
                    buttons.add((MainMenuButtonView)view);
                } else if (view instanceof ViewGroup) {
                    setupComponents(view, buttons);
                }
            }
        }
    }

    /**
     * One instance per menu button. onC branches on the bound item's id, and ids outside 0 to 7
     * fall through every branch and do nothing.
     */
    private class MenuButtonClickListener extends OCL {
        private MainMenuItem mMenuItem;
        private MainMenuButtonView menuButton;

        private MenuButtonClickListener(MainMenuItem menuItem, MainMenuButtonView menuButton) {
            mMenuItem = menuItem;
            this.menuButton = menuButton;
        }

        @Override
        public void onC(View v)
        {
            Log.d("MenuButtonClickListener", "onClick");
            try {
                // A disabled item ignores clicks even though its button still has a listener.
                if(!mMenuItem.isEnable()) return;

                if(mMenuItem.getId() == 0)
                {
                    Intent intent = new Intent(getActivity(),ManageAccountActivity.class);
                    startActivity(intent);
                }
                else
                if(mMenuItem.getId() == 1)
                {
                    Intent intent = new Intent(getActivity(),StartConversationActivity.class);
                    startActivity(intent);
                }
                else
                if(mMenuItem.getId() == 2)
                {
                    Intent intent = new Intent(getActivity(),ConversationActivity.class);
                    startActivity(intent);
                }
                else
                if(mMenuItem.getId() == 3)
                {
                    // Same target as item 1, except that EXTRA_TAB_NUM is set to 1.
                    Intent intent = new Intent(getActivity(),StartConversationActivity.class);
                    intent.putExtra(StartConversationActivity.EXTRA_TAB_NUM,1);
                    startActivity(intent);
                }
                else
                if(mMenuItem.getId() == 4)
                {
                    // The notepad's "result" extra is forwarded to ConversationActivity as
                    // "notepad_string", only on an OK result. The wait is added to the host's
                    // disposables, and errors are shown with DlgError.
                    new SendingActivity((AppCompatActivity) getActivity(), NotepadActivity.class).startForResult(
                            getMainMenuActivity().disposables,
                            e -> DlgError.show(getMainMenuActivity(),e,null),
                            activityResult -> {
                                // getData is read only after an OK result. A missing "result"
                                // extra yields null, which is forwarded unchanged as the notepad
                                // string.
                                if(activityResult.isOk()) {
                                    String str = activityResult.getData().getStringExtra("result");
                                    new SendingActivity((AppCompatActivity) getActivity(), ConversationActivity.class).
                                            putString(ConversationActivity.EXTRA_NOTEPAD_STRING, str).
                                            start()
                                    ;
                                }
                            });
                }
                else
                if(mMenuItem.getId() == 5){
                    Intent intent = new Intent(getActivity(),SettingsActivity.class);
                    startActivity(intent);
                }
                else
                if(mMenuItem.getId() == 6)
                {
                    // The URL string is parsed and shown through goToLink, so a missing viewer
                    // produces a dialog instead of a crash.
                    goToLink(XFirebase.privacy_policy_url());
                }
                else
                if(mMenuItem.getId() == 7)
                {
                    Intent intent = new Intent(getActivity(),InfoActivity.class);
                    startActivity(intent);
                }
            } catch(Exception e)
            {
                // Any launch failure is logged under MainMenuActivity's tag, and the menu stays as
                // it was.
                Log.e(MainMenuActivity.TAG, "", e);
            }
        }

        void goToLink(String url)
        {
            // Parses with Uri.parse and hands off to the Uri overload.
            goToLink(Uri.parse(url));
        }

        void goToLink(Uri link)
        {
            // The action string is the value of Intent.ACTION_VIEW.
            Intent viewIntent = new Intent("android.intent.action.VIEW", link);

            // startActivity with no matching handler throws ActivityNotFoundException, so handlers
            // are queried first.
            List activities = getActivity().getPackageManager().queryIntentActivities(viewIntent, 0);
            if(activities.size() > 0) {
                getActivity().startActivity(viewIntent);
            } else {
                // Shown when nothing can open the link; the dialog uses only the help_no_account
                // message.
                new DlgOkCancelSkipW(getActivity()).message(R.string.help_no_account).show();
            }
        }
    }
}
