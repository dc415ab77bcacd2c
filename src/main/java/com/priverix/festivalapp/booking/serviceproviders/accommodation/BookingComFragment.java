/*
 * Shows the user's code for hotel booking and sends them to the booking URL. refreshImpl fetches
 * the user through HttpApiCaller; onDone stores it and calls updateUI, which copies the code to
 * the clipboard, shows it and wires the book button. The button opens the "url" argument through a
 * chooser built by gotoBookingHotelWebsite, so setArguments must have run before it is pressed.
 */
package com.priverix.festivalapp.booking.serviceproviders.accommodation;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.TextView;
import android.widget.Toast;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.fragment.base.RefreshFragment;
import com.priverix.festivalapp.networking.BaseObserver;
import com.priverix.festivalapp.networking.HttpApiCaller;
import com.priverix.festivalapp.user.logic.User;
import com.priverix.festivalapp.user.service.UserService;
import com.priverix.festivalapp.util.MyContextWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class BookingComFragment extends RefreshFragment {

    /**
     * Set from the "url" argument; Uri.parse throws on null, so the fragment needs that argument.
     */
    private String url;
    /**
     * Null until the first user fetch succeeds; updateUI runs only from onDone, after it is set.
     */
    private User user;

    @Override
    public void setArguments(Bundle arguments) {
        super.setArguments(arguments);
        this.url = arguments.getString("url");
    }

    @Override
    public void refreshImpl(boolean cacheAllowed, final Activity activity) {

        // subscribeOn runs the request on an io thread and observeOn returns the result to the
        // main thread, which updateUI needs because it touches views.
        HttpApiCaller.getEntityCaller(activity, cacheAllowed).
                create(UserService.class)
                .getUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<User>() {

                    @Override
                    public void onBeforeCallback() {
                        doneRefreshing();
                    }

                    @Override
                    public void onDone(User entity) {
                        // Stored before updateUI, which reads user.starzId.
                        user = entity;
                        updateUI();
                    }

                    @Override
                    public Context getContextForObserver() {
                        return activity;
                    }
                });

    }

    @Override
    public int getRootLayout() {
        return R.layout.fragment_booking_com;
    }

    @Override
    public int getTitle() {
        return R.string.booking_title;
    }

    private void updateUI() {

        MyContextWrapper.getActivity();
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // Each successful refresh puts the code on the clipboard as plain text, replacing whatever
        // was there.
        ClipData clip = ClipData.newPlainText("STARZ_ID", user.starzId);
        clipboard.setPrimaryClip(clip);

        TextView textview = findViewById(R.id.code_label);
        textview.setText(user.starzId);

        // The listener is set anew on every refresh, replacing the previous one.
        findViewById(R.id.book_button).setOnClickListener(view -> {
            if (view != null) {
                gotoBookingHotelWebsite();
            }
        });

    }

    /**
     * Opens the booking URL through a chooser of the default browser's matching activities (of
     * every matching app when no browser is the default), leaving out apps whose package name
     * contains "book".
     */
    public void gotoBookingHotelWebsite() {

        // An http URI with no host stands for any web page, so resolving it finds the browser the
        // user set as default.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        ResolveInfo resolveInfo = getActivity().getPackageManager().resolveActivity(browserIntent, PackageManager.MATCH_DEFAULT_ONLY);
        // No browser resolves to null, and several without a default to the system's resolver
        // (package "android"): then no browser is pinned.
        String defaultBrowser = resolveInfo == null || "android".equals(resolveInfo.activityInfo.packageName) ? null : resolveInfo.activityInfo.packageName;

        Intent newIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.url));
        // With a default browser, the query below returns only its activities; with null it
        // returns every app that can view the URL.
        newIntent.setPackage(defaultBrowser);

        List<ResolveInfo> info = getActivity().getPackageManager().queryIntentActivities(newIntent, 0);
        List<Intent> targetShareIntents = new ArrayList<>();

        // Each kept app gets its own copy of the intent pinned to its package; a package such as
        // com.example.booking is left out because it contains "book".
        for (ResolveInfo candidate : info) {
            String packageName = candidate.activityInfo.packageName;
            if (!packageName.contains("book")) {
                Intent finalIntent = new Intent(newIntent);
                finalIntent.setPackage(packageName);
                targetShareIntents.add(finalIntent);
            }
        }

        if (targetShareIntents.size() > 0) {

            // The first intent becomes the chooser's main target and the rest go in
            // EXTRA_INITIAL_INTENTS, so each kept app is offered once; with three kept apps, one
            // is the target and two are extras.
            Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), "Book hotel");

            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
            startActivity(chooserIntent);

        } else {

            // Reached when no app matched, or when every match had "book" in its package; in the
            // latter case the plain chooser over newIntent is shown, so those apps can still
            // appear.
            if (info.size() == 0) {
                Toast.makeText(getActivity(), "No app found", Toast.LENGTH_SHORT).show();
            } else {
                Intent chooserIntent = Intent.createChooser(newIntent, "Book hotel");
                startActivity(chooserIntent);
            }

        }
    }

    /**
     * Left empty: all UI set-up happens in updateUI after each user fetch.
     */
    @Override
    public void initUIAfterRefresh() {

    }
}
