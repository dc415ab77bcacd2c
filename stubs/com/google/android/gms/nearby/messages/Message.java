// Stand-in for Nearby Messages' Message (play-services-nearby, not served): content bytes with a namespace and a type; Parcelable as the real one.
package com.google.android.gms.nearby.messages;

import android.os.Parcel;
import android.os.Parcelable;

public class Message implements Parcelable {
	private final byte[] content;
	private final String namespace;
	private final String type;

	/**
	 * The library's constructor refuses null or oversized content; this stub checks nothing.
	 */
	public Message(byte[] content, String namespace, String type) {
		this.content = content;
		this.namespace = namespace;
		this.type = type;
	}

	public byte[] getContent() {
		return content;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getType() {
		return type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeByteArray(content);
		parcel.writeString(namespace);
		parcel.writeString(type);
	}

	public static final Creator<Message> CREATOR = new Creator<Message>() {
		@Override
		public Message createFromParcel(Parcel parcel) {
			return new Message(parcel.createByteArray(), parcel.readString(), parcel.readString());
		}

		@Override
		public Message[] newArray(int size) {
			return new Message[size];
		}
	};
}
