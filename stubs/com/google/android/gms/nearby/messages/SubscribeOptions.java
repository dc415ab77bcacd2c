// Stand-in for Nearby Messages' SubscribeOptions (play-services-nearby, not served).
package com.google.android.gms.nearby.messages;

public class SubscribeOptions {
	private final Strategy strategy;
	private final MessageFilter filter;

	private SubscribeOptions(Strategy strategy, MessageFilter filter) {
		this.strategy = strategy;
		this.filter = filter;
	}

	public static class Builder {
		private Strategy strategy;
		private MessageFilter filter;

		public Builder setStrategy(Strategy strategy) {
			this.strategy = strategy;
			return this;
		}

		public Builder setFilter(MessageFilter filter) {
			this.filter = filter;
			return this;
		}

		/**
		 * Unset fields stay null, unlike the library's defaults Strategy.DEFAULT and
		 * MessageFilter.INCLUDE_ALL_MY_TYPES.
		 */
		public SubscribeOptions build() {
			return new SubscribeOptions(strategy, filter);
		}
	}
}
