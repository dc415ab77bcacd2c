/*
 * Empty marker interface that declares no methods.
 */
package com.priverix.festivalapp.fragment.base;

public interface DetailFragment {
}
