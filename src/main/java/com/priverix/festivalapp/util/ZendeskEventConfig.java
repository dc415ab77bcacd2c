/*
 * Builds Zendesk SDK settings from an event's "feedback" module and uses them to start the SDK.
 * createFromEvent finds that module and hands it to createFromModule, which reads the URL,
 * application id, OAuth client id and two optional label texts from its attributes. initZendesk
 * then starts the core SDK, then the Support SDK on top of it, then sets an anonymous identity,
 * but only on the first call in the process.
 */
package com.priverix.festivalapp.util;

import android.content.Context;

import com.priverix.festivalapp.legacy.entity.Event;
import com.priverix.festivalapp.legacy.entity.Module;

import zendesk.core.AnonymousIdentity;
import zendesk.core.Identity;
import zendesk.core.Zendesk;
import zendesk.support.Support;

public class ZendeskEventConfig {
	private String applicationid;
	private String oauthclientid;
	private String zendeskCreateTicketText;
	private String zendeskViewTicketText;
	private String zendeskUrl;

	public ZendeskEventConfig() {
	}

	/**
	 * Getters
	 */
	public String getApplicationid() {
		return applicationid;
	}

	public String getOauthclientid() {
		return oauthclientid;
	}

	public String getZendeskCreateTicketText() {
		return zendeskCreateTicketText;
	}

	public String getZendeskViewTicketText() {
		return zendeskViewTicketText;
	}

	public String getZendeskUrl() {
		return zendeskUrl;
	}

	/**
	 * Setters
	 */
	public void setZendeskUrl(String zendeskUrl) {
		this.zendeskUrl = zendeskUrl;
	}

	public void setApplicationid(String applicationid) {
		this.applicationid = applicationid;
	}

	public void setOauthclientid(String oauthclientid) {
		this.oauthclientid = oauthclientid;
	}

	public void setZendeskCreateTicketText(String zendeskCreateTicketText) {
		this.zendeskCreateTicketText = zendeskCreateTicketText;
	}

	public void setZendeskViewTicketText(String zendeskViewTicketText) {
		this.zendeskViewTicketText = zendeskViewTicketText;
	}


	public void initZendesk(Event event, Context context) {
		// The SDK is process-wide, so once any config has initialized it, later calls change
		// neither the URL, the credentials nor the identity, even when they pass another event.
		if (Zendesk.INSTANCE.isInitialized()) {
			return;
		}

		Zendesk.INSTANCE.init(context, getZendeskUrl(), getApplicationid(), getOauthclientid());
		// Support is started after the core init because it takes the already-initialized Zendesk
		// instance.
		Support.INSTANCE.init(Zendesk.INSTANCE);

		// The anonymous identity carries only a name built from a fixed prefix and the event name,
		// so event must not be null here.
		Identity identity = new AnonymousIdentity.Builder().withNameIdentifier("Evntz Android " + event.getName()).build();
		Zendesk.INSTANCE.setIdentity(identity);
	}

	public static ZendeskEventConfig createFromModule(Module module) {
		final String zendeskUrl = ModuleHelper.findAttributeValue("zendesk_url", module);
		final String zendeskApplicationId = ModuleHelper.findAttributeValue("zendesk_applicationid", module);
		final String zendeskOAuthClientId = ModuleHelper.findAttributeValue("zendesk_oauthclientid", module);

		// All three connection values are required, and only then are the two label texts looked
		// up; either label may still be null on the returned config.
		if (zendeskApplicationId != null && zendeskOAuthClientId != null && zendeskUrl != null) {
			final String zendeskCreateTicketText = ModuleHelper.findAttributeValue("zendesk_create_ticket_text", module);
			final String zendeskViewTicketsText = ModuleHelper.findAttributeValue("zendesk_view_tickets_text", module);

			ZendeskEventConfig config = new ZendeskEventConfig();
			config.setApplicationid(zendeskApplicationId);
			config.setOauthclientid(zendeskOAuthClientId);
			config.setZendeskUrl(zendeskUrl);
			config.setZendeskCreateTicketText(zendeskCreateTicketText);
			config.setZendeskViewTicketText(zendeskViewTicketsText);

			return config;
		}

		return null;
	}

	public static ZendeskEventConfig createFromEvent(Event event) {
		// A null event, or one without a feedback module, gives null, so callers must check the
		// result before calling initZendesk.
		if(event == null) {
			return null;
		}

		Module feedbackModule = ModuleHelper.findModule("feedback", event);
		if(feedbackModule != null) {
			return createFromModule(feedbackModule);
		}

		return null;
	}
}
