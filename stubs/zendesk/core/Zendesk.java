// Stand-in for the Zendesk Core SDK's Zendesk (Zendesk's server cannot be had): remembers that it was set up and the identity.
package zendesk.core;

import android.content.Context;

public enum Zendesk {
	INSTANCE;

	private boolean initialized;
	private Identity identity;

	public void init(Context context, String zendeskUrl, String applicationId, String oauthClientId) {
		initialized = true;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public void setIdentity(Identity identity) {
		this.identity = identity;
	}

	public Identity getIdentity() {
		return identity;
	}
}
