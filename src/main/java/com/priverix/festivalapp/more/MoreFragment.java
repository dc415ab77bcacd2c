/*
 * Shows the "More" screen: a single list of titled rows, each running its own action when tapped.
 * Rows open the profile, MomentzFragment and gotoDiscoverability screens, open web pages from URL
 * string resources, or start the delete-account and log-out flows. Both flows ask for confirmation
 * in a dialog and act through Firebase auth. Both end in restartApp, which wipes Prefs and returns
 * to sign-in.
 */
package com.priverix.festivalapp.more;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priverix.festivalapp.NavigationActivity;
import com.priverix.festivalapp.R;
import com.priverix.festivalapp.fragment.UserRegistrationFragment;
import com.priverix.festivalapp.fragment.base.BaseTitleFragment;
import com.priverix.festivalapp.legacy.mediagallery.fragments.MomentzFragment;
import com.priverix.festivalapp.more.viewholder.MoreViewHolder;
import com.priverix.festivalapp.networking.BaseObserver;
import com.priverix.festivalapp.networking.HttpApiCaller;
import com.priverix.festivalapp.signin.SignInActivity;
import com.priverix.festivalapp.user.logic.User;
import com.priverix.festivalapp.user.service.UserService;
import com.priverix.festivalapp.util.Prefs;
import com.priverix.festivalapp.util.ui.AdapterSection;
import com.priverix.festivalapp.util.ui.AdvancedRecyclerViewAdapter;
import com.priverix.festivalapp.util.ui.SimpleDividerItemDecoration;
import com.firebase.ui.auth.AuthUI;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MoreFragment extends BaseTitleFragment {

    @Override
    public int getRootLayout() {
        return R.layout.fragment_more;
    }

    @Override
    public int getTitle() {
        return R.string.more;
    }

    /**
     * Runs once the action bar exists; sets up the list with a vertical layout, divider lines and
     * a newly filled adapter.
     */
    @Override
    public void initUIAfterActionBar() {
        RecyclerView list = (RecyclerView) findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        SimpleDividerItemDecoration decoration = new SimpleDividerItemDecoration(getActivity());
        list.addItemDecoration(decoration);

        list.setAdapter(new ItemAdapter());
    }

    /**
     * Cancel only dismisses the dialog; only the positive button goes on to deleteUser.
     */
    private void askDeleteUser() {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.delete_account_title)
                .setMessage(R.string.delete_account_body)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.delete, (dialog, button) -> deleteUser())
                .create().show();
    }

    /**
     * Deletes the Firebase account first and only then asks the backend to remove the user. If the
     * Firebase deletion fails, nothing else happens and the backend record is kept.
     */
    private void deleteUser() {
        final FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        firebaseUser.delete().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // The request runs on the io scheduler and its result arrives on the main thread,
                // so onDone can write Prefs and start an activity.
                HttpApiCaller.getEntityCaller(getContext(), false).create(UserService.class).removeUser()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<User>() {
                            @Override
                            public void onDone(User result) {
                                Prefs.getInstance().putData(Prefs.HAS_PERFORMED_REGISTRATION, false);
                                restartApp();
                            }

                            @Override
                            public Context getContextForObserver() {
                                return MoreFragment.this.getContext();
                            }
                        });
            }
        });
    }

    private void askLogOutUser() {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.log_out)
                .setMessage(R.string.log_out_message)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, (dialog, button) -> logOut())
                .create().show();
    }

    private void logOut() {
        // Local state is cleared in the completion listener, which ignores the task's result, so
        // it runs whether sign-out succeeded or failed.
        AuthUI.getInstance().signOut(getContext()).addOnCompleteListener(task -> {
            Prefs.getInstance().clearAll();
            HttpApiCaller.clearCache(getContext());
            restartApp();
        });
    }

    /**
     * Clears all Prefs and starts SignInActivity with FLAG_ACTIVITY_CLEAR_TOP. If a SignInActivity
     * is already in the task, the activities above it are closed instead of a second copy being
     * stacked on top.
     */
    final void restartApp() {
        Prefs.getInstance().clearAll();
        Intent intent = new Intent(getContext(), SignInActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * The list contents are fixed: the constructor builds every row once.
     */
    private class ItemAdapter extends AdvancedRecyclerViewAdapter<MoreViewHolder, Item> {

        public ItemAdapter() {
            super(false);
            notifyContentChanged();
        }

        /**
         * The row order here is the order on screen. Titles are read from string resources while
         * the rows are built, so the fragment must be attached when the adapter is created.
         */
        private void notifyContentChanged() {
            List<AdapterSection<Item>> sections = new ArrayList<>();

            List<Item> items = new ArrayList<>();
            items.add(new Item(getString(R.string.update_profile)) {
                @Override
                void action() {
                    openFragment(new UserRegistrationFragment(), true, true);
                }
            });
            items.add(new Item(getString(R.string.delete_account)) {
                @Override
                void action() {
                    askDeleteUser();
                }
            });
            items.add(new Item(getString(R.string.log_out)) {
                @Override
                void action() {
                    askLogOutUser();
                }
            });
            // This row assumes the host activity is a NavigationActivity; any other host makes the
            // cast throw ClassCastException when the row is tapped.
            items.add(new Item(getString(R.string.nearby_visitors)) {
                @Override
                void action() {
                    ((NavigationActivity) getActivity()).gotoDiscoverability();
                }
            });
            items.add(new Item(getString(R.string.momentz_title)) {
                @Override
                void action() {
                    openFragment(new MomentzFragment(), true, true);
                }
            });
            // Each link row from here down fires an ACTION_VIEW intent on a URL string resource
            // and lets the system pick the app. If no app can handle it, startActivity throws
            // ActivityNotFoundException.
            items.add(new Item(getString(R.string.privacy_policy)) {
                @Override
                void action() {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_url))));
                }
            });
            items.add(new Item(getString(R.string.terms_and_conditions)) {
                @Override
                void action() {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.terms_url))));
                }
            });
            items.add(new Item(getString(R.string.instagram)) {
                @Override
                void action() {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.instagram_url))));
                }
            });
            items.add(new Item(getString(R.string.twitter)) {
                @Override
                void action() {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.twitter_url))));
                }
            });
            items.add(new Item(getString(R.string.facebook)) {
                @Override
                void action() {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.facebook_url))));
                }
            });
            // All ten rows go into one AdapterSection.
            sections.add(new AdapterSection<>(items));

            setSections(sections);
        }

        @Override
        public MoreViewHolder onCreateContentViewHolder(ViewGroup parent) {
            return new MoreViewHolder(parent);
        }

        /**
         * A new click listener is set on every bind, so a recycled holder runs the action of the
         * row it now shows, not the one it showed before.
         */
        @Override
        public void onBindContentViewHolder(MoreViewHolder holder, Item entity) {
            holder.fillWith(entity.title);

            holder.itemView.setOnClickListener(v -> entity.action());
        }
    }

    /**
     * A row pairs a display title with the action run on tap; every row above is an anonymous
     * subclass that overrides action.
     */
    private abstract static class Item {
        String title;

        Item(String title) {
            this.title = title;
        }

        abstract void action();
    }
}
