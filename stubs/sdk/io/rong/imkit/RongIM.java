/*
 * Stand-in for the Rong IM SDK (io.rong.*), which no registry serves: the members the app calls.
 * The chat room lives in this process.
 */
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Connects with a token of the form "userId:secret" that the app server issued; anything else is
 * an incorrect token. The chat room's messages are kept here.
 */
public class RongIM {
	public interface UserInfoProvider {
		public UserInfo getUserInfo(String userId);
	}

	public interface ConversationBehaviorListener {
		boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

		boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

		boolean onMessageClick(Context context, View view, Message message);

		boolean onMessageLinkClick(Context context, String url);

		boolean onMessageLongClick(Context context, View view, Message message);
	}

	private static RongIM instance;
	private static final Handler handler = new Handler(Looper.getMainLooper());
	static RongIMClient.OnReceiveMessageListener receiveMessageListener;
	static UserInfoProvider userInfoProvider;
	public static ConversationBehaviorListener behaviorListener;

	String connectedUserId;
	UserInfo currentUserInfo;
	boolean messageAttachedUserInfo;
	final Map<String, UserInfo> userInfoCache = new HashMap<String, UserInfo>();
	public final List<Message> messages = new ArrayList<Message>();
	public final List<Runnable> roomObservers = new ArrayList<Runnable>();

	public static void init(Context context) {
		RongContext.init(context);
		instance = new RongIM();
		receiveMessageListener = null;
		userInfoProvider = null;
		behaviorListener = null;
	}

	public static RongIM getInstance() {
		return instance;
	}

	public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (token != null && token.matches("\\d+:\\w+")) {
					instance.connectedUserId = token.substring(0, token.indexOf(':'));
					callback.onSuccess(instance.connectedUserId);
				} else {
					callback.onTokenIncorrect();
				}
			}
		});
	}

	public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
		receiveMessageListener = listener;
	}

	public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
		userInfoProvider = provider;
	}

	public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
		behaviorListener = listener;
	}

	/** The input bar's extension buttons, by conversation type. */
	public static final Map<Conversation.ConversationType, InputProvider.ExtendProvider[]> extendProviders = new HashMap<Conversation.ConversationType, InputProvider.ExtendProvider[]>();

	public static void resetInputExtensionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider[] providers) {
		extendProviders.put(type, providers);
	}

	public void setCurrentUserInfo(UserInfo userInfo) {
		currentUserInfo = userInfo;
		refreshUserInfoCache(userInfo);
	}

	public void setMessageAttachedUserInfo(boolean attached) {
		messageAttachedUserInfo = attached;
	}

	public void refreshUserInfoCache(UserInfo userInfo) {
		userInfoCache.put(userInfo.getUserId(), userInfo);
		notifyRoom();
	}

	/** The sender's info: the cache, else the app's provider (which may answer later). */
	public UserInfo getUserInfo(String userId) {
		UserInfo info = userInfoCache.get(userId);
		if (info == null && userInfoProvider != null) {
			info = userInfoProvider.getUserInfo(userId);
		}
		return info;
	}

	/** Posts to the chat room as the connected user: every member, this one too, receives it. */
	public void sendMessage(MessageContent content) {
		if (messageAttachedUserInfo) {
			content.setUserInfo(currentUserInfo);
		}
		deliver(connectedUserId, content);
	}

	/** A message reaching the room from a member: shown in the room and handed to the listener. */
	public void deliver(String senderUserId, MessageContent content) {
		Message message = new Message(senderUserId, content);
		messages.add(message);
		notifyRoom();
		if (receiveMessageListener != null) {
			receiveMessageListener.onReceived(message, 0);
		}
	}

	private void notifyRoom() {
		for (Runnable observer : new ArrayList<Runnable>(roomObservers)) {
			observer.run();
		}
	}
}
