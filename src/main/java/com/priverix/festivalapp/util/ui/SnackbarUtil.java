package com.priverix.festivalapp.util.ui;

import android.app.Activity;
import android.widget.TextView;

import com.priverix.festivalapp.R;
import com.google.android.material.snackbar.Snackbar;

public class SnackbarUtil {

    /**
     * Shows the text in a long snackbar over the activity's content, coloured as
     * BaseFragment.showException colours its text.
     */
    public static void showText(Activity activity, String text) {
        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG);
        TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setTextColor(activity.getResources().getColor(R.color.primary));
        snackbar.show();
    }
}
