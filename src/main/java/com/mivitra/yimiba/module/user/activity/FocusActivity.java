/*
 * A paged list of the people a given user follows. startActivity puts the user in the "user"
 * extra, which initData reads to choose the title before it creates an empty adapter. Pull-down
 * requests page 0 and replaces the adapter's list, and pull-up requests the next page and appends.
 * serviceSuccess applies the result and sets whether loading more stays possible; serviceFailure
 * only ends the refresh.
 */
package com.mivitra.yimiba.module.user.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.framework.common.view.pulltorefresh.PullToRefreshBase;
import com.framework.common.view.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.mivitra.yimiba.R;
import com.mivitra.yimiba.common.base.BaseActivity;
import com.mivitra.yimiba.common.bean.User;
import com.mivitra.yimiba.common.listener.ServiceListener;
import com.mivitra.yimiba.module.user.adapter.FocusAdapter;
import com.mivitra.yimiba.common.listener.ServiceListener.ActionType;
import com.mivitra.yimiba.common.utils.Constants;

import java.util.List;

/**
 * 类描述：关注列表类
 */
public class FocusActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, ServiceListener {

    private PullToRefreshListView mListView;
    private FocusAdapter mAdapter;
    private TextView mTitleTxt;
    /**
     * Set by each pull before its request, so serviceSuccess uses it to append after a pull up and
     * to replace after a pull down.
     */
    private boolean isOnPullDownToRefresh;
    private User user;

    /**
     * 方法描述：启动方法
     *
     * @param context
     * @param user
     */
    public static void startActivity(Context context, User user) {
        Intent intent = new Intent(context, FocusActivity.class);
        // initData reads this same "user" key back.
        intent.putExtra("user", user);
        context.startActivity(intent);
    }

    @Override
    public void findView() {
        mTitleTxt = (TextView) findViewById(R.id.title_txt);
        mTitleTxt.setText("关注列表");
        findViewById(R.id.left_btn).setOnClickListener(this);
        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        mListView.setOnRefreshListener(this);
        // Image loading pauses during both scrolling and flinging, as the two true flags ask.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_focus_layout);

    }

    @Override
    public void initData() {
        user = (User) getIntent().getExtras().get("user");
        // The id comparison decides between the viewer's own title and one built from the other
        // user's nickname.
        if (user.getId() == getLoginUser().getId()) {
            mTitleTxt.setText("我关注的人");
        } else
            mTitleTxt.setText(user.getNickname() + "关注的人");
        mListView.showRefresh();
        // The empty adapter created here guarantees that mAdapter exists before onPullUpToRefresh
        // reads its count.
        setAdapter(null, false);
    }

    /**
     * 方法描述：适配器填充方法
     *
     * @param list
     * @see FocusActivity
     */
    private void setAdapter(List<User> list, boolean isAdd) {
        // The adapter is created and attached once; after that, only its list is replaced or
        // extended and the view notified.
        if (mAdapter == null) {
            mAdapter = new FocusAdapter(this, user);
            mAdapter.setList(list);
            mListView.setAdapter(mAdapter);
        } else {
            if (isAdd) {
                mAdapter.addList(list);
            } else {
                mAdapter.setList(list);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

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
    public void serviceBefore(boolean isLoading, int type, Object obj) {

    }

    @Override
    public void serviceSuccess(int type, Object bandObj, Object obj) {
        switch (type) {
            case ActionType.UserType.GET_FOCUS_LIST:
                // The loading state ends on every success, but the list changes only when a result
                // object came back.
                mListView.onLoadComplete();
                if (obj != null) {
                    setAdapter((List<User>) obj, !isOnPullDownToRefresh);
                    // Each page holds 10 users. A count that is a multiple of 10 keeps loading more
                    // enabled. For example, 20 allows another page; 13, or an empty page, means
                    // no more.
                    mListView.setMode(!((List<User>) obj).isEmpty() && mAdapter.getCount() % Constants.PAGE_SIZE == 0);
                }
                break;
        }
    }

    @Override
    public void serviceFailure(int type, int code, Object obj) {
        switch (type) {
            case ActionType.UserType.GET_FOCUS_LIST:
                // On failure only the refresh indicator is stopped; the loaded users stay.
                mListView.onRefreshComplete();
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        isOnPullDownToRefresh = true;
        controller.getServiceManager().getUserService().getFocusList(user.getId(), 0, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        isOnPullDownToRefresh = false;
        // The page index comes from the loaded count. For example, 20 users ask for page 2 and 0
        // users ask for page 0.
        controller.getServiceManager().getUserService().getFocusList(user.getId(), mAdapter.getCount() / 10, this);
    }

}
