package com.priverix.festivalapp.legacy.mediagallery.listeners;

import com.wenchao.cardstack.CardStack;

/**
 * Repeats the CardStack.CardEventListener callbacks unchanged, so implementers can depend on this
 * type instead of the library's.
 */
public interface CardStackListenerInterface extends CardStack.CardEventListener {
    @Override
    boolean swipeEnd(int thing, float dist);

    @Override
    boolean swipeStart(int thing, float dist);

    @Override
    boolean swipeContinue(int thing, float dist, float direction);

    @Override
    void discarded(int thing, int direction);

    @Override
    void topCardTapped();
}
