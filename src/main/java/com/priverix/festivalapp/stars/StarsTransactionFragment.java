/*
 * Transaction tab of the stars screen: lists the stars transactions in a vertical RecyclerView
 * with dividers. initUI builds the list with a TransactionAdapter that has no sections until the
 * first fetch. Each refresh fetches the stars and stores them, and updateUI then has the adapter
 * rebuild its single section from stars.transactionList. Each row is bound by wrapping its
 * transaction in a TransactionViewModel for TransactionViewHolder to display.
 */
package com.priverix.festivalapp.stars;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.fragment.base.RefreshableSubFragment;
import com.priverix.festivalapp.networking.BaseObserver;
import com.priverix.festivalapp.networking.HttpApiCaller;
import com.priverix.festivalapp.stars.logic.Stars;
import com.priverix.festivalapp.stars.service.StarsService;
import com.priverix.festivalapp.stars.viewholder.TransactionViewHolder;
import com.priverix.festivalapp.stars.viewmodel.TransactionViewModel;
import com.priverix.festivalapp.util.ui.AdapterSection;
import com.priverix.festivalapp.util.ui.AdvancedRecyclerViewAdapter;
import com.priverix.festivalapp.util.ui.SimpleDividerItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class StarsTransactionFragment extends RefreshableSubFragment {
    /**
     * Null until the first fetch; the adapter reads transactionList from it each time the content
     * changes.
     */
    private Stars stars;

    @Override
    public void initUI() {
        super.initUI();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        // false for reverseLayout keeps rows top to bottom in the same order as transactionList.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(new TransactionAdapter());
    }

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
                        StarsTransactionFragment.this.stars = stars;
                        updateUI();
                    }

                    @Override
                    public Context getContextForObserver() {
                        return StarsTransactionFragment.this.getContext();
                    }
                });
    }

    private void updateUI() {
        TransactionAdapter adapter = (TransactionAdapter) ((RecyclerView) findViewById(R.id.list)).getAdapter();
        // Called only from onDone, after stars has been assigned, so the adapter never reads a
        // null field from here.
        adapter.notifyContentChanged();
    }

    @Override
    public int getRootLayout() {
        return R.layout.fragment_transactions;
    }

    @Override
    public int getTitle() {
        return R.string.transactions;
    }

    private class TransactionAdapter extends AdvancedRecyclerViewAdapter<TransactionViewHolder, Stars.Transaction> {
        TransactionAdapter() {
            super(false);
        }

        /**
         * Builds a new list holding one section that wraps the latest transactionList and hands it
         * to setSections, so each refresh supplies the whole content afresh.
         */
        private void notifyContentChanged() {
            List sections = new ArrayList<>();
            sections.add(new AdapterSection(stars.transactionList));
            setSections(sections);
        }

        @Override
        public TransactionViewHolder onCreateContentViewHolder(ViewGroup parent) {
            return new TransactionViewHolder(parent);
        }

        @Override
        public void onBindContentViewHolder(TransactionViewHolder holder, Stars.Transaction item) {
            // A new TransactionViewModel is made on each bind; the holder fills itself from that
            // rather than from the raw transaction.
            holder.fillWith(new TransactionViewModel(item));
        }
    }
}
