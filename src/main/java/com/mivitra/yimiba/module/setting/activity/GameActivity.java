/*
 * Game menu screen: the jewel-game entry launches the installed game package, or hands the
 * download address to the controller when the package isn't installed.
 */
package com.mivitra.yimiba.module.setting.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mivitra.yimiba.R;
import com.mivitra.yimiba.common.base.BaseActivity;
import com.mivitra.yimiba.common.listener.ServiceListener;

public class GameActivity extends BaseActivity implements ServiceListener{
	private TextView mTitleTxt;
	/**
	 * Download location passed to the controller when the game package has no launch intent.
	 */
	private String url_game = "http://download.example/version%2Fgame_dispel1.0.0.apk";
	
	@Override
	public void setContentView() {
		this.setContentView(R.layout.activity_game_layout);
	}

	@Override
	public void findView() {
		mTitleTxt = (TextView) this.findViewById(R.id.title_txt);
		mTitleTxt.setText("依米游戏");
		this.findViewById(R.id.left_btn).setOnClickListener(this);
		this.findViewById(R.id.xxl).setOnClickListener(this);
		this.findViewById(R.id.game).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			this.finish();
			break;
		case R.id.xxl:
			// The package manager returns null when the package is not installed or has no
			// launcher activity, and that null selects the download branch.
			Intent intent = GameActivity.this.getPackageManager().getLaunchIntentForPackage("com.mivitra.jeweldispel");
			if(intent != null) {
				GameActivity.this.startActivity(intent);
			} else {
				controller.downloadGame(url_game,this,true);
			}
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
		
	}

	@Override
	public void serviceFailure(int actionType, int errorCode, Object returnObj) {
		
	}

	@Override
	public void initData() {
		
	}
}
