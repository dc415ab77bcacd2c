// Stand-in for the Zendesk Support SDK's RequestListActivity: a screen (built in code) listing the requests that the RequestActivity stand-in kept for the current identity.
package zendesk.support.requestlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;

import zendesk.commonui.UiConfig;
import zendesk.core.AnonymousIdentity;
import zendesk.core.Identity;
import zendesk.core.Zendesk;

/**
 * Lists only requests kept on this device for the identity name, where the real SDK fetches them
 * from the Zendesk server.
 */
public class RequestListActivity extends Activity {
	public static Builder builder() {
		return new Builder();
	}

	public static class Builder {
		public UiConfig config() {
			return new UiConfig() {
			};
		}

		/**
		 * Configs are ignored here, unlike in the real SDK.
		 */
		public void show(Context context, UiConfig... configs) {
			context.startActivity(new Intent(context, RequestListActivity.class));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Identity identity = Zendesk.INSTANCE.getIdentity();
		String key = identity instanceof AnonymousIdentity ? String.valueOf(((AnonymousIdentity) identity).getName()) : "";
		LinearLayout list = new LinearLayout(this);
		list.setOrientation(LinearLayout.VERTICAL);
		try {
			JSONArray requests = new JSONArray(getSharedPreferences("zendesk_requests", MODE_PRIVATE).getString(key, "[]"));
			for (int i = 0; i < requests.length(); i++) {
				TextView request = new TextView(this);
				request.setPadding(32, 24, 32, 24);
				request.setText(requests.getString(i));
				list.addView(request);
			}
			if (requests.length() == 0) {
				TextView empty = new TextView(this);
				empty.setText("No requests yet.");
				list.addView(empty);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		ScrollView scroll = new ScrollView(this);
		scroll.addView(list);
		setContentView(scroll);
	}
}
