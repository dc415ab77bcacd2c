/*
 * Edits a date form item as three text fields and joins them back into a year-month-day string.
 * The first value comes from the saved preference or else the item's value and is split at fixed
 * positions. getValue zero-pads each part and cuts it to width.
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

public class FormItemViewDate extends BaseFormItemView {

    private View view;

    public FormItemViewDate(FormItem item, LayoutInflater inflater, ViewGroup viewGroup) {

        super(item);
        view = inflater.inflate(R.layout.form_item_date, viewGroup, false);

        // use the stored value if one exists
        String value = Prefs.getInstance().containsPreference(item.getKey()) ? Prefs.getInstance().getString(item.getKey()) : item.getValue();
        // Slicing assumes the layout yyyy-MM-dd: "2019-07-05" gives year 2019, month 07 and day
        // 05. A string shorter than 10 characters throws StringIndexOutOfBoundsException.
        String day = value.substring(8, 10);
        String month = value.substring(5, 7);
        String year = value.substring(0, 4);

        ((TextInputEditText) view.findViewById(R.id.day)).setText(day);
        ((TextInputEditText) view.findViewById(R.id.month)).setText(month);
        ((TextInputEditText) view.findViewById(R.id.year)).setText(year);

        ((TextView) view.findViewById(R.id.name)).setText(item.getName());
    }

    @Override
    public String getValue() {

        String year = ((TextView) view.findViewById(R.id.year)).getText().toString();
        String month = ((TextView) view.findViewById(R.id.month)).getText().toString();
        String day = ((TextView) view.findViewById(R.id.day)).getText().toString();

        return pad(year, 4) + "-" + pad(month, 2) + "-" + pad(day, 2);
    }

    @Override
    public View getView() {
        return view;
    }

    /**
     * Left-pads with zeros, then keeps the first length characters: pad("7", 2) is "07",
     * pad("123", 2) is "12", and an empty year becomes "0000".
     */
    private String pad(String s, int length) {

        while (s.length() < length) {
            s = "0" + s;
        }

        return s.substring(0, length);
    }
}
