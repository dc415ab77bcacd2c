/*
 * Picks the form field view class for a form item by its type string and builds it with the given
 * inflater and parent.
 */
package com.priverix.festivalapp.legacy.form;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.priverix.festivalapp.legacy.entity.FormItem;

public class FormItemViewFactory {

    /**
     * Types match exactly and case-sensitively against text, date, dropdown, checkbox, link and
     * image. Any other type throws a plain checked Exception naming it, which callers must catch
     * or declare.
     */
    public static BaseFormItemView create(LayoutInflater inflater, FormItem item, ViewGroup viewGroup) throws Exception {

        if (item.getType().equals("text")) {
            return new FormItemViewText(item, inflater, viewGroup);
        } else if (item.getType().equals("date")) {
            return new FormItemViewDate(item, inflater, viewGroup);
        } else if (item.getType().equals("dropdown")) {
            return new FormItemViewDropdown(item, inflater, viewGroup);
        } else if (item.getType().equals("checkbox")) {
            return new FormItemViewCheckbox(item, inflater, viewGroup);
        } else if (item.getType().equals("link")) {
            return new FormItemViewLink(item, inflater, viewGroup);
        } else if (item.getType().equals("image")) {
            return new FormItemViewImage(item, inflater, viewGroup);
        }

        throw new Exception("Unknown type for registration item: " + item.getType());
    }
}
