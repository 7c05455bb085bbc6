/*
 * Keeps two sets of callbacks, one for network changes and one for new-comment, edited-comment or
 * like events on a record. Each post method hands a Runnable to the main handler, which calls
 * every registered listener of that kind, so the callbacks run on that handler's thread rather
 * than the caller's.
 */
package com.mivitra.yimiba.logic.manager;

import com.mivitra.yimiba.common.listener.AddCommentListener;
import com.mivitra.yimiba.common.listener.NetworkListener;
import com.mivitra.yimiba.logic.YiMiBaController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/** 监听管理器 */
public class ListenerManager {

	/** 网络监听 */
	private Vector<NetworkListener>	networkListener	= new Vector<NetworkListener>();

	/** 评论回调监听 */
	private List<AddCommentListener> addCommentListenerList = new ArrayList<AddCommentListener>();

	/** 注册网络监听回调 */
	public void registNetworkListener(NetworkListener listener) {
		// A listener that is already registered is ignored, so each post calls it only once.
		if (!networkListener.contains(listener)) {
			networkListener.add(listener);
		}
	}

	/** 注销网络监听回调 */
	public void unRegistNetworkListener(NetworkListener listener) {
		if (networkListener.contains(listener)) {
			networkListener.remove(listener);
		}
	}

	/** 发布网络切换状态 */
	public void postNetworkListener(final boolean hasNetwork) {
		// The Vector is walked when the Runnable runs, not when it is posted, so listeners
		// registered or removed in between are counted.
		YiMiBaController.MainHandler.post(new Runnable() {
			@Override
			public void run() {
				Iterator<NetworkListener> iterator = networkListener.iterator();
				while (iterator.hasNext()) {
					NetworkListener next = iterator.next();
					next.changeNetwork(hasNetwork);
				}
			}
		});
	}
	/**
	 * 注册评论监听回调
	 * @param listener
	 */
	public void registAddCommentListener(AddCommentListener listener){
		if(!addCommentListenerList.contains(listener)){
			addCommentListenerList.add(listener);
		}
	}

	/**
	 * 注销评论监听回调
	 * @param listener
	 */
	public void unregistAddCommentListener(AddCommentListener listener){
		if(addCommentListenerList.contains(listener)){
			addCommentListenerList.remove(listener);
		}
	}

	/** 发布新增评论/修改评论/点赞 */
	public void postAddCommentListener(final long recordId, final int listenerType) {
		YiMiBaController.MainHandler.post(new Runnable() {
			@Override
			public void run() {
				// The size is read once when the Runnable runs. recordId and listenerType are
				// final copies captured when the post is made.
				for (int i = 0, size = addCommentListenerList.size(); i < size; i++) {
					addCommentListenerList.get(i).addCommentCallback(recordId, listenerType);
				}
			}
		});
	}

}
