/*
 * Lets the user view and edit their registration profile: name, email, gender, birth date and GDPR
 * consents. refreshImpl fetches the user from UserService and keeps it in the user field, and
 * updateUI copies it into the views. Text watchers, the gender and date dialogs and the GDPR
 * checkboxes write edits straight back into that same object. Pressing register hides the keyboard
 * and sends the edited object with updateUser. The server's response then replaces the field and
 * the form is redrawn.
 */
package com.priverix.festivalapp.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.fragment.base.RefreshFragment;
import com.priverix.festivalapp.networking.BaseObserver;
import com.priverix.festivalapp.networking.HttpApiCaller;
import com.priverix.festivalapp.user.datamodel.UserEntity;
import com.priverix.festivalapp.user.logic.User;
import com.priverix.festivalapp.user.service.UserService;
import com.priverix.festivalapp.util.DateUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.TimeZone;

public class UserRegistrationFragment extends RefreshFragment {

    /**
     * Null until the first fetch returns. Every editing path checks for null, so edits made before
     * then are not kept.
     */
    private User user;

    @Override
    public void initUIAfterRefresh() {
        findViewById(R.id.register).setOnClickListener(v -> {

            // Hides the soft keyboard using the clicked view's window token before saving starts.
            if (v != null) {
                ((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
            }

            // A null callback means nothing beyond redrawing the form happens after the save.
            updateUser(null);
        });
        findViewById(R.id.gender).setOnClickListener((v) -> showGenderPickerDialog());
        findViewById(R.id.dateofbirth).setOnClickListener((v) -> showDatePickerDialog());
        ((TextView) findViewById(R.id.name)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (user != null) {
                    // Runs on every edit, and also when updateUI calls setText, which just writes
                    // the same value back.
                    user.fullName = s.toString();
                }
            }
        });
        ((TextView) findViewById(R.id.email)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (user != null) {
                    user.email = s.toString();
                }
            }
        });
    }

    private void updateUI() {
        if (user != null) {

            ((TextView) findViewById(R.id.name)).setText(user.fullName);
            ((TextView) findViewById(R.id.email)).setText(user.email);

            // A null gender or birth date clears the field instead of leaving an old value
            // showing.
            if (user.gender == null) {
                ((TextView) findViewById(R.id.gender)).setText(null);
            } else {
                ((TextView) findViewById(R.id.gender)).setText(user.gender.name());
            }

            if (user.birthDate == null) {
                ((TextView) findViewById(R.id.dateofbirth)).setText(null);
            } else {
                ((TextView) findViewById(R.id.dateofbirth)).setText(DateUtil.createClientDateString(user.birthDate, "d MMMM yyyy"));
            }

            ((LinearLayout) findViewById(R.id.gdpr)).removeAllViews();
            if (!user.gDPRCheckList.isEmpty()) {
                for (User.GDPRCheck gCheck : user.gDPRCheckList) {

                    // Inflated with attachToRoot false, so the row is added only by the explicit
                    // addView below.
                    View gdprRow = getLayoutInflater().inflate(R.layout.list_item_gdpr, (ViewGroup) findViewById(R.id.gdpr), false);

                    ((TextView) gdprRow.findViewById(R.id.text)).setText(gCheck.description);

                    ((CheckBox) gdprRow.findViewById(R.id.checkbox)).setChecked(gCheck.checkbox);
                    ((CheckBox) gdprRow.findViewById(R.id.checkbox)).setOnCheckedChangeListener((checkBox, checked) -> {
                        // Changes the GDPR entry inside the user object, so the next updateUser
                        // sends the new choice.
                        gCheck.checkbox = checked;
                    });

                    ((LinearLayout) findViewById(R.id.gdpr)).addView(gdprRow);
                }
            }
        }
    }

    private void showGenderPickerDialog() {
        new AlertDialog.Builder(getContext())
                .setAdapter(new BaseAdapter() {

                    @Override
                    public int getCount() {
                        // Rows follow Gender.values() order, so the clicked index maps back to
                        // the same constant below.
                        return UserEntity.Gender.values().length;
                    }

                    @Override
                    public Object getItem(int position) {
                        return UserEntity.Gender.values()[position];
                    }

                    @Override
                    public long getItemId(int position) {
                        return position;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        if (convertView == null) {
                            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_single_choice, parent, false);
                        }

                        ((AppCompatRadioButton) convertView.findViewById(R.id.text)).setText(UserEntity.Gender.values()[position].name());
                        if (user != null) {
                            ((AppCompatRadioButton) convertView.findViewById(R.id.text)).setChecked(UserEntity.Gender.values()[position] == user.gender);
                        }

                        return convertView;
                    }
                }, (dialog, which) -> {
                    if (user != null) {
                        user.gender = UserEntity.Gender.values()[which];
                    }
                    // Redraws the form so the gender field shows the new choice.
                    updateUI();
                    dialog.dismiss();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show();
    }

    private void showDatePickerDialog() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_date, null, false);

        DatePicker datePicker = (DatePicker) v.findViewById(R.id.datepicker);
        // The picker is only moved to the stored date when one exists. Otherwise it stays on its
        // default date.
        if(user != null && user.birthDate != null) datePicker.updateDate(user.getYear(),user.getMonth(),user.getDay());

        new AlertDialog.Builder(getContext())
                .setView(v)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {

                    // The date is built in the CET time zone. Both DatePicker and Calendar use
                    // zero-based months, so March is 2 in each.
                    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("CET"));

                    // Only year, month and day are set. The time of day stays as it was when the
                    // Calendar was created.
                    calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                    if (user != null) {
                        // Stored in the server date format, which updateUI later formats as "d
                        // MMMM yyyy".
                        user.birthDate = DateUtil.createServerDateString(calendar.getTimeInMillis());
                    }
                    updateUI();
                })
                .create()
                .show();
    }

    @Override
    public int getRootLayout() {
        return R.layout.fragment_registration;
    }

    @Override
    public int getTitle() {
        return R.string.registration;
    }

    @Override
    public void refreshImpl(boolean cacheAllowed, Activity activity) {
        // cacheAllowed is passed through, so a refresh may be served from cache when the caller
        // allows it.
        HttpApiCaller.getEntityCaller(activity, cacheAllowed)
                .create(UserService.class)
                .getUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<User>() {
                    @Override
                    public void onBeforeCallback() {
                        // Ends the refresh indicator from onBeforeCallback.
                        doneRefreshing();
                    }

                    @Override
                    public void onDone(User value) {
                        user = value;
                        // Replaces the whole user object, so edits not yet saved are overwritten
                        // by the fetched data.
                        updateUI();
                    }

                    @Override
                    public Context getContextForObserver() {
                        return activity;
                    }
                });
    }

    public void updateUser(BaseObserver<User> callback) {
        ProgressDialog progressDialog = new ProgressDialog(getContext());
        // A non-cancelable dialog blocks further input until onBeforeCallback dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.saving));
        progressDialog.show();

        // The current user object is sent as edited, including GDPR choices.
        HttpApiCaller.getEntityCaller(getContext(), true)
                .create(UserService.class)
                .updateUser(user)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<User>() {
                    @Override
                    public void onBeforeCallback() {
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onDone(User value) {
                        // The response becomes the new local copy, and the caller's callback
                        // receives that same object.
                        user = value;
                        updateUI();

                        if (callback != null) {
                            callback.onDone(user);
                        }

                    }

                    @Override
                    public Context getContextForObserver() {
                        return UserRegistrationFragment.this.getContext();
                    }
                });
    }
}
