// Stand-in for Nearby Messages' MessagesOptions (play-services-nearby, not served): options for GoogleApiClient.Builder.addApi.
package com.google.android.gms.nearby.messages;

import com.google.android.gms.common.api.Api;

public class MessagesOptions implements Api.ApiOptions.Optional {
	/**
	 * Never read in this stub, whereas Nearby uses it to limit which permissions it asks for.
	 */
	private final int permissions;

	private MessagesOptions(int permissions) {
		this.permissions = permissions;
	}

	public static class Builder {
		private int permissions;

		public Builder setPermissions(int permissions) {
			this.permissions = permissions;
			return this;
		}

		public MessagesOptions build() {
			return new MessagesOptions(permissions);
		}
	}
}
