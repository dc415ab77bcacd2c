/*
 * Turns RxJava results into callbacks for subclasses, for both Single and Observable streams. Each
 * subscription goes to DisposableManager. A success sends a local broadcast, then runs
 * onBeforeCallback and onDone. Errors are sorted by HTTP status into violations, an invalid token
 * that leads to sign-in, server user exceptions and the rest. Each is shown as a Snackbar text
 * when its hook returns true and the context is an Activity, so a subclass returns false to
 * suppress the default message.
 */
package com.priverix.festivalapp.networking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.signin.SignInActivity;
import com.priverix.festivalapp.util.ui.SnackbarUtil;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseObserver<DataModel> implements SingleObserver<DataModel>, Observer<DataModel> {

    @Override
    public final void onSubscribe(Disposable d) {
        DisposableManager.add(d);
    }

    @Override
    public final void onError(Throwable throwable) {
        onBeforeCallback();

        // A 420 body holds a Violations object mapping codes to messages; any failure to read or
        // parse it falls through to onOtherError with the generic text.
        if (throwable instanceof HttpException && ((HttpException) throwable).code() == 420) {
            try {
                JSONObject dataConditionErrors = new JSONObject(((HttpException) throwable).response().errorBody().string()).getJSONObject("Violations");
                if (onConditionErrors(dataConditionErrors) && getContextForObserver() instanceof Activity) {
                    SnackbarUtil.showText(((Activity) getContextForObserver()), ConditionError.toString(getContextForObserver(), dataConditionErrors));
                }
            } catch (Exception e) {
                if (onOtherError(e) && getContextForObserver() instanceof Activity) {
                    SnackbarUtil.showText(((Activity) getContextForObserver()), getContextForObserver().getString(R.string.no_expected_result));
                }
            }
        } else if (throwable instanceof HttpException && ((HttpException) throwable).code() == HttpApiCaller.STATUS_TOKEN_INVALID) {
            // logout
            logOut(getContextForObserver());
        } else if (throwable instanceof HttpException && ((HttpException) throwable).code() == 500) {
            if (onOtherError(throwable)) {
                try {
                    JSONObject errorMessageJSON = new JSONObject(((HttpException) throwable).response().errorBody().string());

                    // The tested prefix is exactly 30 characters, so "Server Error :
                    // [userexception]Ticket sold out" shows "Ticket sold out".
                    if (errorMessageJSON.getString("Message").startsWith("Server Error : [userexception]")) {
                        SnackbarUtil.showText(((Activity) getContextForObserver()), errorMessageJSON.getString("Message").substring(30));
                    } else {
                        // Thrown only to reach the catch below, which shows the generic text.
                        throw new Exception("500, but no user exception", throwable);
                    }
                } catch (Exception e) {
                    if (getContextForObserver() instanceof Activity) {
                        SnackbarUtil.showText(((Activity) getContextForObserver()), getContextForObserver().getString(R.string.no_expected_result));
                    }
                }
            }
        } else if (onOtherError(throwable) && getContextForObserver() instanceof Activity) {
            SnackbarUtil.showText(((Activity) getContextForObserver()), getContextForObserver().getString(R.string.no_expected_result));
        }
    }

    @Override
    public void onComplete() {
        onBeforeCallback();
    }

    @Override
    public final void onSuccess(DataModel dataModel) {
        // The Intent's action is the data model's fully qualified class name, so receivers
        // registered for that name learn new data of that type arrived.
        LocalBroadcastManager.getInstance(getContextForObserver())
                .sendBroadcast(new Intent(dataModel.getClass().getName()));

        onBeforeCallback();
        onDone(dataModel);
    }

    @Override
    public void onNext(DataModel dataModel) {

    }

    public abstract Context getContextForObserver();

    public void onBeforeCallback() {

    }

    /**
     * Any failure, such as a context that is not an Activity, is swallowed and nothing happens;
     * otherwise sign-in opens and the current screen is finished.
     */
    protected synchronized static void logOut(Context context) {
        try {
            Activity activity = (Activity) context;
            Intent i = new Intent(activity, SignInActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(i);
            activity.finish();
        } catch (Throwable ignores) {}
    }

    /**
     * A JSONException thrown here is caught in onError and handed to onOtherError.
     */
    public boolean onConditionErrors(JSONObject dataConditionErrors) throws JSONException {
        return true;
    }

    public boolean onOtherError(Throwable throwable) {
        return true;
    }

    public abstract void onDone(DataModel data);
}
