/*
 * Shows a module's feedback options and launches the chosen channel: email, SMS, or a Zendesk
 * request screen. setArguments reads the event and module from the bundle and pulls the email and
 * SMS targets from the module's attributes, so it must run before getDynamicTitle or
 * initUIAfterActionBar, which both read the module. initUIAfterActionBar fills in the intro and
 * disclaimer, hides all four buttons, then shows each one only when the module supplies what it
 * needs. Each button's click handler starts the matching activity using the fields set up earlier.
 */
package com.priverix.festivalapp.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ShareCompat;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.fragment.base.BaseTitleFragment;
import com.priverix.festivalapp.legacy.entity.Event;
import com.priverix.festivalapp.legacy.entity.Module;
import com.priverix.festivalapp.util.ModuleHelper;
import com.priverix.festivalapp.util.MyContextWrapper;
import com.priverix.festivalapp.util.ZendeskEventConfig;

import zendesk.commonui.UiConfig;
import zendesk.support.request.RequestActivity;
import zendesk.support.requestlist.RequestListActivity;

public class FeedbackFragment extends BaseTitleFragment {
    private Event currentEvent;
    private Module module;

    /**
     * Both stay null when the module has no "sms" or "email" attribute, which keeps the matching
     * button hidden.
     */
    private String smsNumber;
    private String toEmail;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // The bundle must hold Serializable values of the expected legacy types under these keys;
        // a wrong type throws ClassCastException here.
        currentEvent = (Event) args.getSerializable("currentEvent");
        module = (Module) args.getSerializable("module");
        // Null defaults, unlike the empty ones below, are what initUIAfterActionBar tests to
        // decide whether each button is shown.
        toEmail = ModuleHelper.findAttributeValue("email", module, null);
        smsNumber = ModuleHelper.findAttributeValue("sms", module, null);
    }

    @Override
    public String getDynamicTitle() {
        return module.getName();
    }

    @Override
    public void initUIAfterActionBar() {
        // Empty defaults mean a missing attribute shows blank text.
        String disclaimer = ModuleHelper.findAttributeValue("disclaimer", module, "");
        String intro = ModuleHelper.findAttributeValue("intro", module, "");

        ((TextView) findViewById(R.id.disclaimer)).setText(disclaimer);
        ((TextView) findViewById(R.id.intro)).setText(intro);

        // By default, hide these.
        ((TextView) findViewById(R.id.send_sms)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.send_email)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.send_zendesk)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.view_zendesk)).setVisibility(View.GONE);

        if (toEmail != null) {
            ((TextView) findViewById(R.id.send_email)).setText(
                    getString(R.string.send_email, toEmail));
            ((TextView) findViewById(R.id.send_email)).setVisibility(View.VISIBLE);
        }

        if (smsNumber != null) {
            ((TextView) findViewById(R.id.send_sms)).setText(getString(R.string.send_sms, smsNumber));
            ((TextView) findViewById(R.id.send_sms)).setVisibility(View.VISIBLE);
        }

        ZendeskEventConfig zendeskConfig = ZendeskEventConfig.createFromModule(module);
        // A null config leaves both Zendesk buttons hidden; otherwise both are shown together.
        if (zendeskConfig != null) {
            // A missing text leaves the layout's own label in place.
            if (zendeskConfig.getZendeskViewTicketText() != null) {
                ((TextView) findViewById(R.id.view_zendesk)).setText(zendeskConfig.getZendeskViewTicketText());
            }
            if (zendeskConfig.getZendeskCreateTicketText() != null) {
                ((TextView) findViewById(R.id.send_zendesk)).setText(zendeskConfig.getZendeskCreateTicketText());
            }
            ((TextView) findViewById(R.id.send_zendesk)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.view_zendesk)).setVisibility(View.VISIBLE);
        }

        // Listeners go on all four buttons even when they are hidden; a GONE view gets no clicks,
        // so a hidden channel cannot be started.
        findViewById(R.id.send_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmail();
            }
        });

        findViewById(R.id.send_sms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSms();
            }
        });

        findViewById(R.id.send_zendesk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendZendesk();
            }
        });

        findViewById(R.id.view_zendesk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewZendesk();
            }
        });
    }

    private void sendEmail() {
        // The rfc822 type steers the chooser toward email apps, and the chooser title reuses the
        // same send_email string as the button.
        ShareCompat.IntentBuilder.from(getActivity())
                .setType("message/rfc822")
                .addEmailTo(toEmail)
                .setChooserTitle(String.format(getString(R.string.send_email), toEmail))
                .startChooser();
    }

    private void sendZendesk() {
        // Opens the Zendesk new-request screen with its default UI config, started from
        // MyContextWrapper's activity rather than this fragment's.
        UiConfig requestConfig = RequestActivity.builder().config();
        RequestActivity.builder().show(MyContextWrapper.getActivity(), requestConfig);
    }

    private void viewZendesk() {
        UiConfig requestListConfig = RequestListActivity.builder().config();
        RequestListActivity.builder().show(MyContextWrapper.getActivity(), requestListConfig);
    }

    private void sendSms() {
        // An smsto: URI with ACTION_SENDTO opens a messaging app with the number as recipient.
        startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + smsNumber)));
    }

    @Override
    public int getRootLayout() {
        return R.layout.fragment_feedback;
    }

    @Override
    public int getTitle() {
        return R.string.feedback;
    }
}
