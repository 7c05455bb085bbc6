/*
 * Bottom-anchored share sheet that sends one Record to a chosen third-party target. The record and
 * status callback are fixed at construction. Each tap on a target fetches the share manager from
 * the controller, installs the callback on it, calls the matching share method and then closes the
 * sheet. The layout is inflated by init, and the cancel button or a tap on the root view also
 * dismisses the sheet.
 */
package com.mivitra.yimiba.module.main.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.framework.common.base.BaseDialog;
import com.framework.common.utils.IDisplayUtil;
import com.mivitra.yimiba.R;
import com.mivitra.yimiba.common.bean.Record;
import com.mivitra.yimiba.logic.manager.ThirdShareManager;

public class ShareDialog extends BaseDialog implements OnClickListener {
	
	/**
	 * Root of the inflated share layout; null until init runs from setContentView.
	 */
	private View mainView;
	
	private Record record;
	
	/**
	 * Handed to the share manager on every share tap, so share status reports go to whoever opened
	 * this dialog.
	 */
	private ThirdShareManager.ShareStatusCallback shareStatusCallback;
	
	public ShareDialog(Context context, Record record, ThirdShareManager.ShareStatusCallback shareStatusCallback) {
		super(context, R.style.Theme_Hold_Dialog_Base);
		
		// 点击Dialog外部消失
		setCanceledOnTouchOutside(true);
		
		this.record = record;

		this.shareStatusCallback = shareStatusCallback;
	}

	@Override
	public void setContentView() {
		init();
	}

	@Override
	public void findView() {
		// These lookups go through the dialog's content, so they find the buttons only after init
		// has set mainView as the content view.
		findViewById(R.id.sina_weibo_share).setOnClickListener(this);
		findViewById(R.id.qq_share).setOnClickListener(this);
		findViewById(R.id.qzone_share).setOnClickListener(this);
		findViewById(R.id.qq_weibo_share).setOnClickListener(this);
		findViewById(R.id.weixinShare).setOnClickListener(this);
		findViewById(R.id.weixinMomentShare).setOnClickListener(this);
	}

	private void init() {
		mainView = LayoutInflater.from(mContext).inflate(R.layout.dialog_share_layout, null);
		Button cancelBtn = (Button) mainView.findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dismiss();
			};
		});
		// A tap on the root layout outside the buttons dismisses the sheet, while the buttons
		// handle their own clicks.
		mainView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(mainView);
	}

	@Override
	public void show() {
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.DialogPopupAnimation); //添加动画 
        WindowManager.LayoutParams lp = window.getAttributes();
		// Only the width is forced to the screen width; the height stays as the window already has
		// it.
		lp.width = IDisplayUtil.SCREEN_W;
        window.setAttributes(lp);
		super.show();
	}
	
	public View getMainView() {
		return mainView;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.weixinShare:
			// The manager is fetched from the controller instead of being held by the dialog, so
			// the callback is set again right before each share call. The boolean passed to
			// weixinShare and qqShare is false for the weixinShare and qq_share ids and true for
			// the weixinMomentShare and qzone_share ids.
			ThirdShareManager shareManager = getController().getShareManager();
			shareManager.setShareStatusCallback(shareStatusCallback);
			shareManager.weixinShare(mContext, record, false);
			break;
		case R.id.weixinMomentShare:
			shareManager = getController().getShareManager();
			shareManager.setShareStatusCallback(shareStatusCallback);
			shareManager.weixinShare(mContext, record, true);
			break;
		case R.id.qq_share:
			shareManager = getController().getShareManager();
			shareManager.setShareStatusCallback(shareStatusCallback);
			shareManager.qqShare(mContext, record, false);
			break;
		case R.id.qzone_share:
			shareManager = getController().getShareManager();
			shareManager.setShareStatusCallback(shareStatusCallback);
			shareManager.qqShare(mContext, record, true);
			break;
		case R.id.sina_weibo_share:
			shareManager = getController().getShareManager();
			shareManager.setShareStatusCallback(shareStatusCallback);
			shareManager.sinaWeiboShare(mContext, record);
			break;
		case R.id.qq_weibo_share:
			shareManager = getController().getShareManager();
			shareManager.setShareStatusCallback(shareStatusCallback);
			shareManager.qqWeiboShare(mContext, record);
			break;
		default:
			break;
		}
		// Runs for every id that reaches this switch, including the default, so the sheet closes
		// right after the share call starts.
		dismiss();
	}
}
