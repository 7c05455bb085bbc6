/*
 * Stand-in for the Rong IM SDK (io.rong.*), which no registry serves: the members the app calls.
 * The chat room lives in this process.
 */
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public abstract class InputProvider {
	private RongContext context;

	public InputProvider(RongContext context) {
		this.context = context;
	}

	/** A button of the input bar's extension panel. */
	public static class ExtendProvider extends InputProvider {
		public ExtendProvider(RongContext context) {
			super(context);
		}
	}
}
