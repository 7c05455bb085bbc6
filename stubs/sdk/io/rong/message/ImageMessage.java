/*
 * Stand-in for the Rong IM SDK (io.rong.*), which no registry serves: the members the app calls.
 * The chat room lives in this process.
 */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {
	private Uri localUri;
	private Uri remoteUri;
	private String extra;

	public ImageMessage(Uri localUri, Uri remoteUri, String extra) {
		this.localUri = localUri;
		this.remoteUri = remoteUri;
		this.extra = extra;
	}

	public Uri getLocalUri() {
		return localUri;
	}

	public Uri getRemoteUri() {
		return remoteUri;
	}

	public String getExtra() {
		return extra;
	}
}
