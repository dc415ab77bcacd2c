/*
 * Shop tab of the stars screen: shows the voucher the current balance can be redeemed for and lets
 * the user redeem it. refreshImpl fetches the stars, stores them in the stars field and calls
 * updateUI, which sets the voucher text and wires the redeem button. The dialogs read that same
 * field, and they can only be opened from listeners set in updateUI, so only after a successful
 * fetch. A confirmed redemption posts a new StarsRedeem, then clears the cached stars and
 * broadcasts STARS_UPDATED, the action StarsFragment lists in refreshFor.
 */
package com.priverix.festivalapp.stars;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.fragment.base.RefreshableSubFragment;
import com.priverix.festivalapp.networking.BaseObserver;
import com.priverix.festivalapp.networking.HttpApiCaller;
import com.priverix.festivalapp.stars.logic.Stars;
import com.priverix.festivalapp.stars.logic.StarsRedeem;
import com.priverix.festivalapp.stars.service.StarsRedeemService;
import com.priverix.festivalapp.stars.service.StarsService;
import com.priverix.festivalapp.util.MoneyUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class StarsShopFragment extends RefreshableSubFragment {
    /**
     * Null until the first fetch succeeds, replaced on each refresh, and read by the dialogs at
     * the moment they open.
     */
    private Stars stars;

    @Override
    public void refreshImpl(boolean cacheAllowed, Activity activity) {
        HttpApiCaller.getEntityCaller(getContext(), cacheAllowed).create(StarsService.class).getStars()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Stars>() {
                    @Override
                    public void onBeforeCallback() {
                        doneRefreshing();
                    }

                    @Override
                    public void onDone(Stars stars) {
                        StarsShopFragment.this.stars = stars;
                        updateUI();
                    }

                    @Override
                    public Context getContextForObserver() {
                        return StarsShopFragment.this.getContext();
                    }
                });
    }

    /**
     * Shows the text supplied with the stars for a balance too low to redeem; no request is made.
     */
    private void showRedeemInsufficientDialog() {
        new AlertDialog.Builder(getContext())
                .setMessage(stars.redeemInsufficientText)
                .setPositiveButton(R.string.ok, null)
                .create()
                .show();
    }

    /**
     * Asks for confirmation with a message built from the stars cost, the voucher value in cents
     * formatted by MoneyUtil, and the e-mail the voucher goes to. Only the OK button sends the
     * request; cancel just closes the dialog.
     */
    private void showRedeemDialog() {
        new AlertDialog.Builder(getContext())
                .setMessage(getString(R.string.redeem_message, String.valueOf(stars.redeemStars), MoneyUtil.getPriceInCents(stars.redeemValue.intValue()), stars.redeemEmail))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        final ProgressDialog dialog = new ProgressDialog(getContext());
                        // Not cancelable, so a second redemption can't start while this one is in
                        // flight; onBeforeCallback closes it whatever the outcome.
                        dialog.setCancelable(false);
                        dialog.setMessage(getString(R.string.processing));
                        dialog.show();

                        // A new StarsRedeem is sent with no fields set here, so nothing from the
                        // shown stars goes with it.
                        HttpApiCaller.getEntityCaller(getContext(), true).create(StarsRedeemService.class).insertStarsRedeem(new StarsRedeem())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<StarsRedeem>() {
                                    @Override
                                    public void onBeforeCallback() {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onDone(StarsRedeem redeem) {
                                        showRedeemSuccessDialog();
                                    }

                                    @Override
                                    public Context getContextForObserver() {
                                        return StarsShopFragment.this.getContext();
                                    }
                                });
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create().show();
    }

    private void showRedeemSuccessDialog() {
        // Cleared before the broadcast so a refresh caused by STARS_UPDATED can't reuse the cached
        // StarsService result from before the redemption.
        HttpApiCaller.clearCache(getContext(), StarsService.class);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(StarsFragment.STARS_UPDATED));

        new AlertDialog.Builder(getContext())
                .setMessage(R.string.voucher_sent)
                .setPositiveButton(R.string.ok, null)
                .create()
                .show();
    }

    private void updateUI() {
        // INVISIBLE rather than GONE keeps the container's space, so the layout doesn't shift when
        // no voucher is available.
        findViewById(R.id.voucher_container).setVisibility(stars.redeemValue == null ? View.INVISIBLE : View.VISIBLE);

        if (stars.redeemValue != null) {
            ((TextView) findViewById(R.id.voucher)).setText(MoneyUtil.getPriceInCents(stars.redeemValue.intValue()));
        }

        // Set anew on every refresh, replacing the previous listener; it checks redeemValue at
        // click time, where null means the balance can't buy a voucher.
        findViewById(R.id.redeem).setOnClickListener(v -> {
            if (stars.redeemValue == null) {
                showRedeemInsufficientDialog();
            } else {
                showRedeemDialog();
            }
        });

        // Relies on this tab being a child of StarsFragment, as that fragment's pager adds it.
        findViewById(R.id.info).setOnClickListener(v -> ((StarsFragment) getParentFragment()).showInfo());
    }

    @Override
    public int getRootLayout() {
        return R.layout.fragment_shop;
    }

    @Override
    public int getTitle() {
        return R.string.shop;
    }
}
