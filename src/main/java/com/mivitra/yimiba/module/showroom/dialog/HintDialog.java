/*
 * A centered floating dialog with cancel and setting buttons. Setting opens ShowSettingActivity
 * through the constructor's context and then dismisses the dialog; cancel only dismisses it, as
 * does a touch outside.
 */
package com.mivitra.yimiba.module.showroom.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.framework.common.base.BaseDialog;
import com.framework.common.utils.IDisplayUtil;
import com.mivitra.yimiba.R;
import com.mivitra.yimiba.module.showroom.activity.ShowSettingActivity;

public class HintDialog extends BaseDialog implements View.OnClickListener {
    private View mainView;
    /**
     * The context from the constructor, kept so onClick can start the settings activity with it.
     */
    private Context context;

    public HintDialog(Context context) {
        super(context, R.style.floatingDialog);
        setCanceledOnTouchOutside(true);
        this.context = context;
    }

    @Override
    public void setContentView() {
        mainView = (View) LayoutInflater.from(mContext).inflate(
                R.layout.dialog_show_hint_layout, null);
        setContentView(mainView);

    }

    @Override
    public void findView() {
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.setting).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;

            case R.id.setting:
                Intent intent = new Intent(context, ShowSettingActivity.class);
                context.startActivity(intent);
                dismiss();
                break;


        }
    }

    /**
     * Before showing, the width is set to 80% of IDisplayUtil.SCREEN_W. For example, 1080 gives
     * 864 px. Setting it before super.show() means the window opens at that size.
     */
    @Override
    public void show() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (IDisplayUtil.SCREEN_W * 0.8f);
        window.setAttributes(lp);
        super.show();
    }

}
