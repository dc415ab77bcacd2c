/*
 * Shows a form item as a labelled checkbox whose first state comes from the saved preference for
 * the item's key, or else from the item's own value.
 */
package com.priverix.festivalapp.legacy.form;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.legacy.entity.FormItem;
import com.priverix.festivalapp.util.Prefs;

public class FormItemViewCheckbox extends BaseFormItemView {

    private View view;

    /**
     * Boolean.parseBoolean checks the box only for "true" in any letter case, so any other text,
     * or null, leaves it unchecked.
     */
    public FormItemViewCheckbox(final FormItem item, LayoutInflater inflater, ViewGroup viewGroup) {

        super(item);
        view = inflater.inflate(R.layout.form_item_checkbox, viewGroup, false);

        ((CheckBox) view.findViewById(R.id.checkbox)).setText(item.getName());

        // use the stored value if one exists
        String value = Prefs.getInstance().containsPreference(item.getKey()) ? Prefs.getInstance().getString(item.getKey()) : item.getValue();
        ((CheckBox) this.view.findViewById(R.id.checkbox)).setChecked(Boolean.parseBoolean(value));
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public String getValue() {
        // Reports "true" or "false", the same text the constructor parses back.
        return String.valueOf(((CheckBox) view.findViewById(R.id.checkbox)).isChecked());
    }
}
