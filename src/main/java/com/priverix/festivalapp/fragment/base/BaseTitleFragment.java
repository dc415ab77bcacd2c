/*
 * Sets the action bar title from the subclass, either a formatted dynamic string or a fixed string
 * resource. initUI runs the base setup, then the title, then initUIAfterActionBar, and the title
 * is set again on every onResume.
 */
package com.priverix.festivalapp.fragment.base;

import android.app.Activity;
import android.text.SpannableString;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.priverix.festivalapp.R;

public abstract class BaseTitleFragment extends BaseFragment {
    public final void setTitle() {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        // Without a support action bar the title is left unchanged.
        if (actionBar == null) return;

        actionBar.setDisplayUseLogoEnabled(false);

        // A dynamic title takes precedence and is formatted into R.string.place_holder; getTitle
        // is used only when it returns a positive resource id, so 0 means no title.
        if (getDynamicTitle() != null) {
            setActionBarTitle(getActivity(), R.string.place_holder, getDynamicTitle());
        } else if (getTitle() > 0) {
            setActionBarTitle(getActivity(), getTitle());
        }
    }

    public String getDynamicTitle() {return null;}

    public abstract int getTitle();

    public abstract void initUIAfterActionBar();

    @Override
    public final void initUI() {
        super.initUI();
        setTitle();
        initUIAfterActionBar();
    }

    private void setActionBarTitle(Activity activity, int titleRes, Object... extras) {
        // getString formats the resource with the extras, the same way as String.format.
        SpannableString title = new SpannableString(activity.getString(titleRes, extras));
        ((AppCompatActivity) activity).getSupportActionBar().setTitle(title);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        setTitle();
    }
}
