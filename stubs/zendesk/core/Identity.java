// Stand-in for the Zendesk Core SDK's Identity: who writes the support requests.
package zendesk.core;

public interface Identity {
}
