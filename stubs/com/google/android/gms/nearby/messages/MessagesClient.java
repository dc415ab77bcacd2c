// Stand-in for Nearby Messages' MessagesClient (play-services-nearby, not served): publications and subscriptions are kept for the process; no device is near, so nothing arrives by them.
package com.google.android.gms.nearby.messages;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MessagesClient {
	private static final Set<Message> published = ConcurrentHashMap.newKeySet();
	private static final Map<MessageListener, SubscribeOptions> subscriptions = new ConcurrentHashMap<>();

	public Task<Void> publish(Message message) {
		published.add(message);
		return Tasks.forResult(null);
	}

	public Task<Void> unpublish(Message message) {
		published.remove(message);
		return Tasks.forResult(null);
	}

	public Task<Void> subscribe(MessageListener listener, SubscribeOptions options) {
		subscriptions.put(listener, options);
		return Tasks.forResult(null);
	}

	public Task<Void> unsubscribe(MessageListener listener) {
		subscriptions.remove(listener);
		return Tasks.forResult(null);
	}
}
