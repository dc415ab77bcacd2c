// Stand-in for Nearby Messages' Messages (play-services-nearby, not served): handleIntent hands the listener the messages an intent carries,
// as Parcelable ArrayList<Message> extras "found" (onFound for each) and "lost" (onLost for each).
package com.google.android.gms.nearby.messages;

import android.content.Intent;

import java.util.ArrayList;

public class Messages {
	public void handleIntent(Intent intent, MessageListener listener) {
		ArrayList<Message> found = intent.getParcelableArrayListExtra("found");
		ArrayList<Message> lost = intent.getParcelableArrayListExtra("lost");
		if (found != null)
			for (Message message : found)
				listener.onFound(message);
		if (lost != null)
			for (Message message : lost)
				listener.onLost(message);
	}
}
