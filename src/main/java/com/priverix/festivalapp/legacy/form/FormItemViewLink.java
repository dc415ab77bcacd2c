/*
 * Shows a form item as a tappable HTML link in a TextView. LinkMovementMethod sends touches on the
 * anchor to the link instead of treating it as plain text.
 */
package com.priverix.festivalapp.legacy.form;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.legacy.entity.FormItem;

public class FormItemViewLink extends BaseFormItemView {

    private View view;

    public FormItemViewLink(FormItem item, LayoutInflater inflater, ViewGroup viewGroup) {

        super(item);
        view = inflater.inflate(R.layout.form_item_link, viewGroup, false);

        view.findViewById(R.id.text).setClickable(true);
        ((TextView) view.findViewById(R.id.text)).setMovementMethod(LinkMovementMethod.getInstance());

        // link to the item's value, labelled with the item's name
        ((TextView) view.findViewById(R.id.text)).setText(Html.fromHtml("<a href=\"" + item.getValue() + "\">" + item.getName() + "</a>"));
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public String getValue() {
        // Returns the rendered text, which is the item's name, because Html.fromHtml keeps only
        // the anchor's text and drops the href.
        return ((TextView) view.findViewById(R.id.text)).getText().toString();
    }
}
