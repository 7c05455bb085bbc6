/*
 * Launch step with no layout of its own. In initData it opens the home screen and asks the record
 * service for review lists with 0 as the first argument, once for the ALL record type and once for
 * PHOTO, passing null as the listener. It then finishes so that Back from home does not return to
 * it.
 */
package com.mivitra.yimiba.module;

import android.content.Intent;
import android.view.View;

import com.mivitra.yimiba.R;
import com.mivitra.yimiba.common.base.BaseActivity;
import com.mivitra.yimiba.module.main.activity.HomeActivity;
import com.mivitra.yimiba.common.utils.Constants;

public class LaunchActivity extends BaseActivity {

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void setContentView() {

    }

    @Override
    public void findView() {

    }

    @Override
    public void initData() {
        Intent mainIntent = new Intent(LaunchActivity.this, HomeActivity.class);
        startActivity(mainIntent);

        // Both requests pass null where other screens pass a listener, so nothing on this screen
        // receives their results.
        controller.getServiceManager().getRecordService().getReviewList(0, Constants.RecordType.ALL, null);
        controller.getServiceManager().getRecordService().getReviewList(0, Constants.RecordType.PHOTO, null);

        // Finishing right after startActivity removes this screen from the back stack.
        finish();
    }

}
