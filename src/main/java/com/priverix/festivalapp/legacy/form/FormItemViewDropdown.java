/*
 * Shows a dropdown form item as a spinner whose options and default both come from the item's
 * semicolon-separated value. A saved preference replaces the default only when it is still one of
 * the options. getValue reports the option currently selected.
 */
package com.priverix.festivalapp.legacy.form;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.legacy.entity.FormItem;
import com.priverix.festivalapp.util.Prefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FormItemViewDropdown extends BaseFormItemView {

    private View view;

    public FormItemViewDropdown(final FormItem item, LayoutInflater inflater, ViewGroup viewGroup) {

        super(item);
        view = inflater.inflate(R.layout.form_item_dropdown, viewGroup, false);

        // The first entry is the default and is removed, so the rest are the options: "b;a;b;c"
        // gives default "b" and options a, b, c. split drops trailing empty entries, so an empty
        // value leaves no options at all.
        List<String> values = new ArrayList<>(Arrays.asList(item.getValue().split(";")));
        String value = values.remove(0);

        // use the stored value if one exists
        if (Prefs.getInstance().containsPreference(item.getKey())) {

            String storedValue = Prefs.getInstance().getString(item.getKey());
            if (values.contains(storedValue))
                value = storedValue;
        }

        ((Spinner) this.view.findViewById(R.id.spinner)).setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return values.size();
            }

            @Override
            public Object getItem(int position) {
                return values.get(position);
            }

            // Every row reports id 0, because selection here is set and read by position and item,
            // not by id.
            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.simple_spinner_item, parent, false);
                }

                TextView textView = convertView.findViewById(R.id.text);
                textView.setText(values.get(position));

                return convertView;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {

                return getView(position, convertView, parent);
            }
        });

        ((Spinner) this.view.findViewById(R.id.spinner)).setSelection(values.indexOf(value));
        ((TextView) view.findViewById(R.id.name)).setText(item.getName());
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public String getValue() {
        // getSelectedItem returns the option string that getItem handed out.
        return ((Spinner) view.findViewById(R.id.spinner)).getSelectedItem().toString();
    }
}
