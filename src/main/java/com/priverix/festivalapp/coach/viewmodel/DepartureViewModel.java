/*
 * Turns a route and one of its stops into display values for DepartureViewHolder. It takes the
 * stop's name, description and stars, formats the route's inbound date and the stop's time through
 * DateUtil, reads the capacity description and the company name, and formats the price through
 * MoneyUtil.
 */
package com.priverix.festivalapp.coach.viewmodel;

import com.priverix.festivalapp.coach.logic.Route;
import com.priverix.festivalapp.util.DateUtil;
import com.priverix.festivalapp.util.MoneyUtil;

public class DepartureViewModel {

    public String from;
    public String date;
    public String time;
    public String description;
    public String company;
    public String capacity;
    public String price;
    public int stars;

    public DepartureViewModel(Route route, Route.Stop stop) {
        this.from = stop.from;
        this.description = stop.description;
        this.date = DateUtil.createClientDateString(route.inBoundDate,"EEEE d MMM yyyy");
        this.time = DateUtil.getFormattedTime(stop.departureTime);
        this.capacity = route.capacity.description;
        this.company = route.company.name;
        this.stars = stop.stars;
        this.price = MoneyUtil.getPriceInCents(stop.price);
    }
}
