/*
 * Shows the about screen with a back button and a tappable service phone row. Tapping the row
 * opens a confirmation dialog whose right button dials the number; the service callbacks are
 * empty.
 */
package com.mivitra.yimiba.module.setting.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.mivitra.yimiba.R;
import com.mivitra.yimiba.common.base.BaseActivity;
import com.mivitra.yimiba.common.listener.ServiceListener;
import com.mivitra.yimiba.common.view.AppDialog;

public class AboutUsActivity extends BaseActivity implements ServiceListener{
	private TextView mTitleTxt;
	private TextView mRightTxt;
	private TextView mServicePhone;
	String servicPhone;
	@Override
	public void setContentView() {
		this.setContentView(R.layout.activity_about_us_layout);
	}

	@Override
	public void findView() {
		mTitleTxt = (TextView) this.findViewById(R.id.title_txt);
		mTitleTxt.setText("关于我们");
		this.findViewById(R.id.left_btn).setOnClickListener(this);
		
		mServicePhone = (TextView) findViewById(R.id.service_phone);
		// The number is read from the layout's text during setup, so the dialog and the dial
		// intent both use whatever the layout shows.
		servicPhone = mServicePhone.getText().toString();
		this.findViewById(R.id.service_phone_layout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			this.finish();
			break;
		case R.id.service_phone_layout:
			AppDialog dialogg = new AppDialog(this);
			dialogg.createConfirmDialog(this, "联系客服", servicPhone, new AppDialog.OnConfirmButtonDialogListener() {
				
				@Override
				public void onRightButtonClick() {
					// ACTION_CALL dials at once, without the dialer screen, which the platform
					// allows only when the call-phone permission is granted.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + servicPhone));
					startActivity(intent);
					
				}
				
				@Override
				public void onLeftButtonClick() {
					
				}
			});
			dialogg.show();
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
