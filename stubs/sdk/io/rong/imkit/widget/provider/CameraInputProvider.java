/*
 * Stand-in for the Rong IM SDK (io.rong.*), which no registry serves: the members the app calls.
 * The chat room lives in this process.
 */
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public class CameraInputProvider extends InputProvider.ExtendProvider {
	public CameraInputProvider(RongContext context) {
		super(context);
	}
}
