/*
 * Turns a Stars.Transaction into the three display strings a row shows, with the timestamp
 * formatted by DateUtil's short day-month-year pattern.
 */
package com.priverix.festivalapp.stars.viewmodel;

import com.priverix.festivalapp.stars.logic.Stars;
import com.priverix.festivalapp.util.DateUtil;

public class TransactionViewModel {

    public String description;
    public String date;
    public String stars;

    /**
     * Earned stars get a plus sign, e.g. 15 gives "+15" and -100 gives "-100".
     */
    public TransactionViewModel(Stars.Transaction transaction) {
        this.description = transaction.description;
        this.date = DateUtil.createClientTimestampString(transaction.timestamp, DateUtil.DAY_MONTH_YEAR_SHORT);
        // Zero gets no sign and shows as "0".
        this.stars = (transaction.stars > 0 ? "+" : "") + transaction.stars;
    }
}
