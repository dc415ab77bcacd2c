/*
 * Shows a text form item as a Material text field with the item's name as its hint. It is
 * prefilled from the saved preference for the item's key, or else from the item's own value.
 */
package com.priverix.festivalapp.legacy.form;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.legacy.entity.FormItem;
import com.priverix.festivalapp.util.Prefs;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class FormItemViewText extends BaseFormItemView {

    /**
     * Kept here because the base class holds its own reference privately.
     */
    private FormItem item;
    private View view;

    public FormItemViewText(FormItem item, LayoutInflater inflater, ViewGroup viewGroup) {

        super(item);
        this.item = item;
        view = inflater.inflate(R.layout.form_item_text, viewGroup, false);

        String value = Prefs.getInstance().containsPreference(this.item.getKey()) ? Prefs.getInstance().getString(this.item.getKey()) : this.item.getValue();
        ((TextInputEditText) view.findViewById(R.id.text)).setText(value);
        ((TextInputLayout) view.findViewById(R.id.text_layout)).setHint(item.getName());
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public String getValue() {
        // Reads whatever is typed when called, so a cleared field returns an empty string.
        return ((TextView) this.view.findViewById(R.id.text)).getText().toString();
    }
}
