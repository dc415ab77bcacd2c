package com.priverix.festivalapp.util;

import android.app.ProgressDialog;

public class ProgressDialogUtil {

    private ProgressDialog progressDialog;

    /**
     * MyContextWrapper must already hold both the activity and app instances. Each call replaces
     * the tracked dialog.
     */
    public void showLoading(int messageId) {
        progressDialog = new ProgressDialog(MyContextWrapper.getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage(MyContextWrapper.getAppInstance().getString(messageId));
        progressDialog.show();
    }

    /**
     * Dismisses only the last dialog shown. showLoading must have run first.
     */
    public void dismissLoading() {
        progressDialog.dismiss();
    }
}
