// Stand-in for the Zendesk Support SDK's RequestActivity: a screen (built in code) where the user writes a request that Send keeps on the device
// (SharedPreferences "zendesk_requests", a JSON array per identity name) before it closes.
package zendesk.support.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONException;

import zendesk.commonui.UiConfig;
import zendesk.core.AnonymousIdentity;
import zendesk.core.Identity;
import zendesk.core.Zendesk;

/**
 * Send stores the text locally and closes, while the real SDK submits requests to the Zendesk
 * server.
 */
public class RequestActivity extends Activity {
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
			context.startActivity(new Intent(context, RequestActivity.class));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EditText text = new EditText(this);
		text.setHint("How can we help you?");
		Button send = new Button(this);
		send.setText("Send");
		send.setOnClickListener(v -> {
			if (text.length() == 0) {
				text.setError("Please write your request.");
				return;
			}
			Identity identity = Zendesk.INSTANCE.getIdentity();
			String key = identity instanceof AnonymousIdentity ? String.valueOf(((AnonymousIdentity) identity).getName()) : "";
			SharedPreferences store = getSharedPreferences("zendesk_requests", MODE_PRIVATE);
			try {
				JSONArray requests = new JSONArray(store.getString(key, "[]"));
				requests.put(text.getText().toString());
				store.edit().putString(key, requests.toString()).apply();
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
			finish();
		});
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(text);
		layout.addView(send);
		setContentView(layout);
	}
}
