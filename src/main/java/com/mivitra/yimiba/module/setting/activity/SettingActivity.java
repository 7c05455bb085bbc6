/*
 * Settings hub that routes each row to another screen or to an action: the disclaimer web page,
 * the about screen, feedback, clearing the image disk cache, the version check, sharing an invite
 * and logging out. The logout row is made visible only for a logged-in user. The version check
 * shows a progress dialog, and both result callbacks hand any returned Version to the controller.
 */
package com.mivitra.yimiba.module.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivitra.yimiba.R;
import com.mivitra.yimiba.common.base.BaseShareActivity;
import com.mivitra.yimiba.common.bean.Record;
import com.mivitra.yimiba.common.bean.Version;
import com.mivitra.yimiba.common.listener.ServiceListener;
import com.mivitra.yimiba.common.view.AppDialog;
import com.mivitra.yimiba.logic.manager.ThirdShareManager;
import com.mivitra.yimiba.module.main.dialog.ShareDialog;
import com.mivitra.yimiba.common.listener.ServiceListener.ActionType;

public class SettingActivity extends BaseShareActivity implements ServiceListener{

	private TextView mTitleTxt;
	
	/**
	 * Packs the title and web address as extras and starts this screen from any context.
	 */
	public static void startActivity(Context activity, String title, String webUrl) {
		Intent intent = new Intent(activity, SettingActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("webUrl", webUrl);
		activity.startActivity(intent);
	}
	
	@Override
	public void setContentView() {
		this.setContentView(R.layout.activity_setting_layout);
	}

	/**
	 * Holds the invite message built on each invite click; every click replaces it.
	 */
	protected Record record;
	@Override
	public void findView() {
		mTitleTxt = (TextView) this.findViewById(R.id.title_txt);
		mTitleTxt.setText("设置");
		this.findViewById(R.id.right_txt).setVisibility(View.GONE);
		
		this.findViewById(R.id.left_btn).setOnClickListener(this);
		this.findViewById(R.id.logout_btn).setOnClickListener(this);
		this.findViewById(R.id.yjfg_btn).setOnClickListener(this);
		this.findViewById(R.id.invite_friends_btn).setOnClickListener(this);
		this.findViewById(R.id.clean_cache_btn).setOnClickListener(this);
		this.findViewById(R.id.check_versions_layout).setOnClickListener(this);
		this.findViewById(R.id.about_us_btn).setOnClickListener(this);
		this.findViewById(R.id.disclaimer_btn).setOnClickListener(this);
	}

	
	@Override
	public void initData() {
		// For a logged-out user the logout row keeps the visibility set in the layout.
		if(this.getLoginUser().isLogin()) {
			this.findViewById(R.id.logout_layout).setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.disclaimer_btn:
			WebViewActivity.startActivity(this, "免责声明", "http://www.app.example:9600/App/disclaimer.html");
			break;
		case R.id.about_us_btn:
			AboutUsActivity.startActivity(this, AboutUsActivity.class);
			break;
		case R.id.clean_cache_btn:
			AppDialog dialog = new AppDialog(this);
			dialog.createConfirmDialog(this, "清除缓存", "确定清楚缓存吗？", new AppDialog.OnConfirmButtonDialogListener() {

				@Override
				public void onRightButtonClick() {
					showProgressDialog();
					// The cache is cleared on the UI thread inside this callback, so the progress
					// dialog is shown and dismissed in the same call and the screen waits until
					// clearing ends.
					ImageLoader.getInstance().getDiskCache().clear();
					dismissProgressDialog();
					showToast("缓存已清理");
				}

				@Override
				public void onLeftButtonClick() {
					
				}
				
			});
			dialog.show();
			break;
		case R.id.check_versions_layout:
			this.showProgressDialog();
			controller.getServiceManager().getSettingService()
					.versionUpdate(this);
			break;
		case R.id.left_btn:
			this.finish();
			break;
		case R.id.invite_friends_btn:
			record = new Record();
			record.setContent("发现一个搞笑的应用，依米吧，瞬间戳中你的笑点，试试看吧。");
			record.setType(1);
			ShareDialog shareDialog = new ShareDialog(this, record , new ThirdShareManager.ShareStatusCallback() {
				
				@Override
				public void shareStatusCallback(int status) {
					// Only status 0 gets a toast; any other status passes silently.
					if(status == 0) {
						showToast("邀请成功");
					}
				}
			});
			shareDialog.show();
			break;
		case R.id.yjfg_btn:
			FeedbackActivity.startActivity(this, FeedbackActivity.class);
			break;
		case R.id.logout_btn:
			// Clears the in-memory login user and then deletes every stored login row, so neither
			// the cache nor the database keeps the user before settings closes.
			controller.getCacheManager().setLoginUser(null);
			controller.getDaoManager().getLoginUserDao().deleteAll();
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void serviceBefore(boolean needLoad, int actionType, Object returnObj) {
		
	}

	@Override
	public void serviceSuccess(int actionType, Object bandObj, Object returnObj) {
		switch (actionType) {
		case ActionType.SettingType.VERSION_UPDATE:
			this.dismissProgressDialog();
				if(returnObj != null){
					
					controller.checkVersion((Version)returnObj,this, true);
				}
				break;
		default:
			break;
		}
	}

	@Override
	public void serviceFailure(int actionType, int errorCode, Object returnObj) {
		switch (actionType) {
		case ActionType.SettingType.VERSION_UPDATE:
			this.dismissProgressDialog();
				// Failure runs the same version check as success whenever a Version object comes
				// back.
				if(returnObj != null){
					
					controller.checkVersion((Version)returnObj,this, true);
				}
				break;
		default:
			break;
		}
	}
}
