package com.priverix.festivalapp.networking;

/**
 * Two results taken together, e.g. of two server calls zipped with Tuple::new.
 */
public class Tuple<X, Y> {

    public final X x;
    public final Y y;

    public Tuple(X x, Y y) {
        this.x = x;
        this.y = y;
    }
}
