/*
 * Shows the app settings screen. Its buttons return to event selection, restart registration,
 * delete the account or log out. Everything except event switching is handed to the hosting
 * activity through OnListFragmentInteractionListener. onAttach requires the host to implement that
 * listener, and the reference is cleared again on detach.
 */
package com.priverix.festivalapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.event.EventsFragment;
import com.priverix.festivalapp.fragment.base.BaseTitleFragment;
import com.priverix.festivalapp.util.Prefs;

/**
 * Fragment with the app settings.
 */
public class SettingsFragment extends BaseTitleFragment {
    private OnListFragmentInteractionListener mListener;
    /**
     * The simple class name of the screen that opened settings, read from the arguments under
     * SettingsFragment's simple name.
     */
    String caller;

    public interface OnListFragmentInteractionListener {
        void logOut();
        void deleteAccount();
        void updateUserRegistration();
    }

    @Override
    public int getRootLayout() {
        return R.layout.fragment_settings;
    }

    @Override
    public int getTitle() {
        return R.string.settings;
    }

    @Override
    public void initUIAfterActionBar() {

        findViewById(R.id.change_event).setOnClickListener(v -> {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            // popBackStack is asynchronous, so the entry count does not drop inside the loop and
            // one pop is queued for each entry.
            for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
                fm.popBackStack();
            }
            openFragment(new EventsFragment());

        });

        findViewById(R.id.update_registration).setOnClickListener(v -> {
            // Indicate that the user wants to update his registration
            Prefs.getInstance().putData(Prefs.HAS_PERFORMED_REGISTRATION, false);
            // And let the listener handle the registration update
            mListener.updateUserRegistration();
        });

        findViewById(R.id.delete_account).setOnClickListener(v -> mListener.deleteAccount());

        findViewById(R.id.log_out).setOnClickListener(v -> mListener.logOut());

        // Event switching is hidden when settings were opened from EventsFragment, because the
        // user is already choosing an event there.
        findViewById(R.id.change_event).setVisibility(caller.equals(EventsFragment.class.getSimpleName()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        this.caller = (String) args.getSerializable(SettingsFragment.class.getSimpleName());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            // Any host that does not implement the listener fails at attach time, before any
            // button can be pressed.
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a detached fragment keeps no reference to the activity.
        mListener = null;
    }
}
