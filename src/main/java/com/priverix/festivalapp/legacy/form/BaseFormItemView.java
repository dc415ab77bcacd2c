/*
 * Base for form field views: the FormItem supplies key, type and name, while each subclass builds
 * its own View and reads the user's current value from it.
 */
package com.priverix.festivalapp.legacy.form;

import android.view.View;

import com.priverix.festivalapp.legacy.entity.FormItem;

public abstract class BaseFormItemView {

    private FormItem formItem;

    public BaseFormItemView(FormItem formItem) {

        this.formItem = formItem;
    }

    public abstract View getView();

    public final String getKey() {
        return formItem.getKey();
    }

    public abstract String getValue();

    public final String getType() {
        return formItem.getType();
    }

    public final String getName() {
        return formItem.getName();
    }
}
