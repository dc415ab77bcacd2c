/*
 * Re-declares the card stack library's CardEventListener callbacks unchanged: swipe start,
 * continue and end, a discard with its index and direction, and a top-card tap.
 */
package com.priverix.festivalapp.legacy.mediagallery.listeners;

import com.wenchao.cardstack.CardStack;

public interface CardStackListenerInterface extends CardStack.CardEventListener {
    @Override
    boolean swipeEnd(int section, float distance);

    @Override
    boolean swipeStart(int section, float distance);

    @Override
    boolean swipeContinue(int section, float distanceX, float distanceY);

    @Override
    void discarded(int index, int direction);

    @Override
    void topCardTapped();
}
