package com.framework.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each request on a worker thread: requestBefore, the blocking call, then requestAfter.
 */
public class ProtocolManager {
	private static ProtocolManager instance;
	private final ExecutorService executor = Executors.newCachedThreadPool();

	public static synchronized ProtocolManager getInstance() {
		if (instance == null) {
			instance = new ProtocolManager();
		}
		return instance;
	}

	public void submitRequest(final HttpRequest request) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				HttpRequestCallback callback = request.getCallbackListener();
				if (callback != null) {
					callback.requestBefore();
				}
				HttpResponse response = HttpUtil.request(request);
				if (callback != null) {
					callback.requestAfter(response);
				}
			}
		});
	}
}
