/*
 * Declares title hooks for nested fragments, with no dynamic title by default.
 */
package com.priverix.festivalapp.fragment.base;

public abstract class BaseTitleSubFragment extends BaseFragment {
    public String getDynamicTitle() {
        return null;
    }

    public abstract int getTitle();
}
