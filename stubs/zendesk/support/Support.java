// Stand-in for the Zendesk Support SDK's Support: set up on top of Zendesk; nothing more is needed here.
package zendesk.support;

import zendesk.core.Zendesk;

public enum Support {
	INSTANCE;

	public void init(Zendesk zendesk) {
	}
}
