/*
 * Stand-in for Mob's SMS SDK (cn.smssdk), which no registry serves: the members the app calls.
 */
package cn.smssdk;

/**
 * Receives the SDK's events: 2 = code sent, 3 = code checked; result -1 = done, 0 = failed.
 */
public class EventHandler {
	public void afterEvent(int event, int result, Object data) {
	}
}
