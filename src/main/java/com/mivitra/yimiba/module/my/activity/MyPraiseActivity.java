/*
 * Lists the users who praised the current user in a pull-to-refresh list that loads in pages.
 * initData reads the User extra, shows the refresh state and creates an empty adapter. A pull-down
 * asks for page 0, and a pull-up asks for the next page, worked out from the rows already shown.
 * Each reply reaches serviceSuccess, which either replaces or appends rows depending on
 * isOnPullDownToRefresh and then sets the list mode from the page size. The User passed in is only
 * handed to the adapter.
 */
package com.mivitra.yimiba.module.my.activity;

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
import com.mivitra.yimiba.module.my.adapter.MyPraiseAdapter;
import com.mivitra.yimiba.common.listener.ServiceListener.ActionType;
import com.mivitra.yimiba.common.utils.Constants;

import java.util.List;

public class MyPraiseActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
        ServiceListener {
    /** 用户对象 */
    private User user;
    /** 适配器 */
    private MyPraiseAdapter mAdapter;
    /** 列表控件 */
    private PullToRefreshListView mListView;
    /**
     * True when the last request was a pull-down, so its reply replaces the list. False means the
     * reply is appended.
     */
    private boolean isOnPullDownToRefresh;

    public static void startActivity(Context context, User user) {
        Intent intent = new Intent(context, MyPraiseActivity.class);
        // Putting a User in the intent compiles only because User is Serializable or Parcelable.
        intent.putExtra("user", user);
        context.startActivity(intent);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_my_praise);
    }

    @Override
    public void findView() {
        ((TextView) findViewById(R.id.title_txt)).setText("赞过我的人");
        findViewById(R.id.right_txt).setVisibility(View.GONE);
        findViewById(R.id.left_btn).setOnClickListener(this);

        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        mListView.setOnRefreshListener(this);
        // Image loading pauses while the list is scrolled and while it is flung.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

    }

    @Override
    public void initData() {
        // 获取参数
        user = (User) getIntent().getExtras().get("user");
        mListView.showRefresh();
        // Building the adapter up front with no rows means mAdapter is never null when
        // onPullUpToRefresh calls getCount().
        setAdapter(null, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
        }
    }

    /**
     * On the first call the adapter is built and attached, and isAdd is ignored. Later calls
     * either replace or append the rows and then notify the list.
     */
    private void setAdapter(List<User> list, boolean isAdd) {
        if (mAdapter == null) {
            mAdapter = new MyPraiseAdapter(this, user);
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
    public void serviceBefore(boolean needLoad, int actionType, Object returnObj) {

    }

    @Override
    public void serviceSuccess(int actionType, Object bandObj, Object returnObj) {
        switch (actionType) {
            case ActionType.UserType.GET_PRAISE_LIST: // 获取赞过我的人列表
                // A successful load ends with onLoadComplete, but failure ends with
                // onRefreshComplete.
                mListView.onLoadComplete();
                // A null reply leaves rows and mode unchanged, but onLoadComplete above has
                // already run.
                if (returnObj != null) {
                    setAdapter((List<User>) returnObj, !isOnPullDownToRefresh);
                    // A count that is a multiple of 10 passes true. For example, 20 items gives
                    // true, and 23 or an empty page gives false.
                    mListView.setMode(!((List<User>) returnObj).isEmpty() && mAdapter.getCount() % Constants.PAGE_SIZE == 0);
                }
                break;
        }
    }

    @Override
    public void serviceFailure(int actionType, int errorCode, Object returnObj) {
        switch (actionType) {
            case ActionType.UserType.GET_PRAISE_LIST:
                mListView.onRefreshComplete();
                break;

            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        isOnPullDownToRefresh = true;
        controller.getServiceManager().getUserService()
                .getPraiseList(0,10, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Cleared so the reply is appended. With 20 rows shown the request asks for page 20 / 10 =
        // 2; since the first page is 0, that is the third page.
        isOnPullDownToRefresh = false;
        // The next page, counted from the users already shown (10 a page).
        controller.getServiceManager().getUserService()
                .getPraiseList(mAdapter.getCount() / Constants.PAGE_SIZE, Constants.PAGE_SIZE, this);
    }
}
