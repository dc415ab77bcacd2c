// Stand-in for Nearby Messages' MessageFilter (play-services-nearby, not served): the namespaced types a subscription asks for.
package com.google.android.gms.nearby.messages;

import java.util.ArrayList;
import java.util.List;

public class MessageFilter {
	private final boolean allMyTypes;
	private final List<String[]> namespacedTypes;

	private MessageFilter(boolean allMyTypes, List<String[]> namespacedTypes) {
		this.allMyTypes = allMyTypes;
		this.namespacedTypes = namespacedTypes;
	}

	public static class Builder {
		private boolean allMyTypes;
		private final List<String[]> namespacedTypes = new ArrayList<>();

		public Builder includeAllMyTypes() {
			allMyTypes = true;
			return this;
		}

		public Builder includeNamespacedType(String namespace, String type) {
			namespacedTypes.add(new String[]{namespace, type});
			return this;
		}

		/**
		 * Unlike the library, which throws, build here accepts a filter with nothing included.
		 */
		public MessageFilter build() {
			return new MessageFilter(allMyTypes, namespacedTypes);
		}
	}
}
