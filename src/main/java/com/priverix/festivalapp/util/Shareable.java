package com.priverix.festivalapp.util;

import android.view.View;

/**
 * Implementers supply the View whose content is to be shared.
 */
public interface Shareable {

    View getShareView();
}
