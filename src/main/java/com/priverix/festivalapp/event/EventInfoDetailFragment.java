/*
 * Shows one EventInfo.Info taken from the arguments. setArguments reads it, the dynamic title is
 * its title, and the body renders its description as HTML with tappable links.
 */
package com.priverix.festivalapp.event;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.event.logic.EventInfo;
import com.priverix.festivalapp.fragment.base.BaseTitleFragment;
import com.priverix.festivalapp.util.ArgsUtil;

/**
 * Shows one event info entry: its title and its (HTML) description.
 */
public class EventInfoDetailFragment extends BaseTitleFragment {

    private EventInfo.Info info;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Read in setArguments, so it is set before getDynamicTitle or initUIAfterActionBar
        // dereference it.
        info = ArgsUtil.fromArgs(args, EventInfo.Info.class);
    }

    @Override
    public String getDynamicTitle() {
        return info.title;
    }

    @Override
    public void initUIAfterActionBar() {
        ((TextView) findViewById(R.id.title)).setText(info.title);

        TextView description = (TextView) findViewById(R.id.description);
        // A null description shows as empty text rather than being passed to Html.fromHtml.
        description.setText(info.description == null ? "" : Html.fromHtml(info.description));
        // Without LinkMovementMethod, links in the rendered HTML would display but not respond to
        // taps.
        description.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public int getRootLayout() {
        return R.layout.fragment_event_info_detail;
    }

    @Override
    public int getTitle() {
        return R.string.app_name;
    }
}
