/*
 * Treats the text of each detected QR code as an order identifier and fetches that order. A
 * non-cancellable progress dialog is shown during the request, which may be served from cache.
 * When the order arrives, OrderFragment opens with the order added to the arguments.
 */
package com.priverix.festivalapp.merchandise;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.merchandise.helper.qr.AbstractQRScanFragment;
import com.priverix.festivalapp.merchandise.logic.Order;
import com.priverix.festivalapp.merchandise.service.OrderService;
import com.priverix.festivalapp.networking.BaseObserver;
import com.priverix.festivalapp.networking.HttpApiCaller;
import com.priverix.festivalapp.util.ArgsUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class QRScanFragment extends AbstractQRScanFragment {

    @Override
    public void onQRDetected(String qr) {

        final ProgressDialog progress = new ProgressDialog(getContext());
        progress.setMessage(getString(R.string.loading));
        // Without cancel, the dialog stays until the request finishes and onBeforeCallback
        // dismisses it.
        progress.setCancelable(false);
        progress.show();
        // The second argument is the cache flag, which OrdersFragment passes from refreshImpl's
        // cacheAllowed; here it is always true.
        HttpApiCaller.getEntityCaller(getContext(), true)
                .create(OrderService.class)
                .getOrder(qr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Order>() {
                    @Override
                    public void onBeforeCallback() {
                        // The dialog is dismissed, and the scanner takes codes again, before the result
                        // is handled.
                        progress.dismiss();
                        doneHandlingQR();
                    }

                    @Override
                    public void onDone(Order entity) {
                        Fragment fragment = new OrderFragment();
                        // No copy is made here, unlike the order list's click handler. The order
                        // is written into this fragment's own argument bundle, which also becomes
                        // OrderFragment's arguments.
                        Bundle bundle = getArguments();
                        bundle.putAll(ArgsUtil.asBundle(entity, Order.class));
                        fragment.setArguments(bundle);
                        openFragment(fragment);
                    }

                    @Override
                    public Context getContextForObserver() {
                        return getContext();
                    }
                });
    }

    @Override
    public int getTitle() {
        return R.string.scan_order;
    }

}
