/*
 * A paged list of the people who follow a given user. startActivity passes the user as the "user"
 * extra; initData reads it, chooses the title and creates an empty adapter. A pull down asks for
 * page 0 and replaces the list; a pull up asks for the next page and appends to it. serviceSuccess
 * applies each result and decides whether loading more stays enabled, while serviceFailure only
 * ends the refresh.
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
import com.mivitra.yimiba.module.user.adapter.FansAdapter;
import com.mivitra.yimiba.common.listener.ServiceListener.ActionType;
import com.mivitra.yimiba.common.utils.Constants;

import java.util.List;

/**
 * 类描述：粉丝列表类
 */
public class FansActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, ServiceListener {

    private PullToRefreshListView mListView;
    private FansAdapter mAdapter;
    private TextView mTitleTxt;
    /**
     * Records which pull sent the latest request, so serviceSuccess knows whether to replace or
     * append; a response applies whatever value the flag holds when it arrives.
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
        Intent intent = new Intent(context, FansActivity.class);
        // The key must match the one initData reads back.
        intent.putExtra("user", user);
        context.startActivity(intent);
    }

    @Override
    public void findView() {
        mTitleTxt = (TextView) findViewById(R.id.title_txt);
        mTitleTxt.setText("粉丝列表");
        findViewById(R.id.left_btn).setOnClickListener(this);
        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        mListView.setOnRefreshListener(this);
        // With both flags true, the image loader pauses while the list scrolls and while it
        // flings.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_fans_layout);

    }

    @Override
    public void initData() {
        user = (User) getIntent().getExtras().get("user");
        // Titles compare user ids, so a different User object for the logged-in account still
        // counts as the viewer's own list.
        if (user.getId() == getLoginUser().getId()) {
            mTitleTxt.setText("我的粉丝");
        } else
            mTitleTxt.setText(user.getNickname() + "的粉丝");


        mListView.showRefresh();
        // Builds the adapter with no list before any result arrives, so onPullUpToRefresh can read
        // mAdapter.getCount().
        setAdapter(null, false);
    }

    /**
     * 方法描述：适配器填充方法
     *
     * @param list
     * @see FansActivity
     */
    private void setAdapter(List<User> list, boolean isAdd) {
        // The first call also attaches the adapter to the list view; later calls change its data
        // and notify it.
        if (mAdapter == null) {
            mAdapter = new FansAdapter(this, user);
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
            case ActionType.UserType.GET_FANS_LIST:
                // Only a non-null result touches the list; a null one just ends the loading state.
                mListView.onLoadComplete();
                if (obj != null) {
                    setAdapter((List<User>) obj, !isOnPullDownToRefresh);
                    // Pages hold 10 users, so loading more stays enabled only while the count is a
                    // multiple of 10. For example, 30 allows another page and 27 marks the last
                    // one, as does an empty page.
                    mListView.setMode(!((List<User>) obj).isEmpty() && mAdapter.getCount() % Constants.PAGE_SIZE == 0);
                }
                break;
        }
    }

    @Override
    public void serviceFailure(int type, int code, Object obj) {
        switch (type) {
            case ActionType.UserType.GET_FANS_LIST:
                // A failed request ends the refresh, leaving the list and the load-more mode as
                // they were.
                mListView.onRefreshComplete();
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        isOnPullDownToRefresh = true;
        controller.getServiceManager().getUserService().getFansList(user.getId(), 0, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        isOnPullDownToRefresh = false;
        // The next page index is the loaded count divided by 10. For example, 30 users (pages 0 to
        // 2) ask for page 3.
        controller.getServiceManager().getUserService().getFansList(user.getId(), mAdapter.getCount() / 10, this);
    }

}
