// Stand-in for the Zendesk SDK's UiConfig: the configuration handed to a support screen.
package zendesk.commonui;

public interface UiConfig {
}
