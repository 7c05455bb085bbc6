/*
 * Comment screen for one record passed in the intent. The record is shown as list headers through
 * a view holder chosen by its type, with a placeholder footer while there are no comments. Pages
 * of comments come from the record service, and serviceSuccess replaces or appends them depending
 * on the last pull direction. The title-bar menu toggles collecting or reports the record, and the
 * input bar posts new comments. The activity also registers as an add-comment listener, so the
 * header's comment and share counts update when another part of the app reports activity on this
 * record.
 */
package com.mivitra.yimiba.module.main.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.framework.common.utils.IStringUtil;
import com.framework.common.view.pulltorefresh.PullToRefreshBase;
import com.framework.common.view.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.mivitra.yimiba.R;
import com.mivitra.yimiba.common.base.BaseShareActivity;
import com.mivitra.yimiba.common.bean.Comment;
import com.mivitra.yimiba.common.bean.Record;
import com.mivitra.yimiba.common.listener.AddCommentListener;
import com.mivitra.yimiba.common.listener.ServiceListener;
import com.mivitra.yimiba.common.view.OperaterDialog;
import com.mivitra.yimiba.module.aas.activity.LoginActivity;
import com.mivitra.yimiba.module.main.adapter.CommentAdapter;
import com.mivitra.yimiba.module.main.holder.RecordBaseViewHolder;
import com.mivitra.yimiba.module.main.holder.ViewHolderAudio;
import com.mivitra.yimiba.module.main.holder.ViewHolderJoke;
import com.mivitra.yimiba.module.main.holder.ViewHolderPhoto;
import com.mivitra.yimiba.module.main.holder.ViewHolderVideo;
import com.mivitra.yimiba.common.listener.ServiceListener.ActionType;
import com.mivitra.yimiba.common.utils.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论界面
 */
public class CommentActivity extends BaseShareActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
        ServiceListener, AddCommentListener {

    /**
     * Read from the "record" intent extra in initData; the header, footer, paging and menu all
     * depend on it.
     */
    private Record record;
    /**
     * Records which pull started the pending load, so the result handler knows whether to replace
     * or append.
     */
    private boolean isOnPullDownToRefresh;

    private PullToRefreshListView mListView;
    private CommentAdapter mAdapter;

    private RecordBaseViewHolder baseViewHolder;
    /**
     * Non-null only while the no-comment footer is attached; cleared after removal so it is
     * removed at most once.
     */
    private View footCommentView;

    private Button mSendBtn;
    private Button mTapeBtn;
    private EditText mContentEdit;
    private Button mPushToTalkBtn;

    /**
     * 评论页跳转
     */
    public static void startActivity(Context context, Record record) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra("record", record);
        context.startActivity(intent);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_comment_particulars_layout);
    }

    @Override
    public void findView() {
        ((TextView) findViewById(R.id.title_txt)).setText("评论");

        findViewById(R.id.right_txt).setVisibility(View.GONE);
        findViewById(R.id.left_btn).setOnClickListener(this);

        Button moreBtn = (Button) findViewById(R.id.right_right_btn);
        moreBtn.setBackgroundResource(R.drawable.btn_more1_selector);
        moreBtn.setVisibility(View.VISIBLE);
        moreBtn.setOnClickListener(this);

        mTapeBtn = (Button) findViewById(R.id.tape_btn);
        mTapeBtn.setOnClickListener(this);
        mPushToTalkBtn = (Button) findViewById(R.id.push_to_talk_btn);
        mPushToTalkBtn.setOnClickListener(this);
        mSendBtn = (Button) findViewById(R.id.send_btn);
        mSendBtn.setOnClickListener(this);
        mContentEdit = (EditText) findViewById(R.id.content_txt);

        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        mListView.setOnRefreshListener(this);
        // 滚动时暂停加载图片
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
    }

    @Override
    public void initData() {
        controller.getListenerManager().registAddCommentListener(this);
        // The record must be read before the header and footer are built, since both use it.
        record = (Record) getIntent().getExtras().get("record");
        loadHeadView();
        loadFootView();
        mListView.showRefresh();
        // Headers and footers are added before the adapter is attached, as ListView requires on
        // older platform versions.
        setAdapter(null, false);
    }

    @Override
    protected void onDestroy() {
        controller.getListenerManager().unregistAddCommentListener(this);
        super.onDestroy();
    }

    /**
     * 加载头部试图
     */
    private void loadHeadView() {
        // 根据不同类型加载不同的视图
        if (record.getType() == Constants.RecordType.PHOTO) {
            baseViewHolder = new ViewHolderPhoto(this);
        } else if (record.getType() == Constants.RecordType.JOKE) {
            baseViewHolder = new ViewHolderJoke(this);
        } else if (record.getType() == Constants.RecordType.VIDEO) {
            baseViewHolder = new ViewHolderVideo(this);
        } else if (record.getType() == Constants.RecordType.AUDIO) {
            baseViewHolder = new ViewHolderAudio(this);
        }
        // A record type outside the four handled leaves baseViewHolder null, and no header is
        // added.
        if (baseViewHolder != null) {
            View headView = baseViewHolder.createView(this, mInflater, null);
            // The holder is filled as if it were item 0, then its more button and comment click
            // are turned off, since this screen already provides both.
            baseViewHolder.initData(record, 0);
            // 屏蔽不需要的按钮
            baseViewHolder.goneMoreBtn();
            baseViewHolder.notEnabledCommentClick();
            // 添加头部试图
            mListView.getRefreshableView().addHeaderView(headView);

            // 评论头部描述
            View headCommentView = mInflater.inflate(R.layout.head_comment_layout, null);
            mListView.getRefreshableView().addHeaderView(headCommentView);
        }
    }

    /**
     * 加载底部试图
     */
    private void loadFootView() {
        // 没有评论的时候添加
        if (record.getCommentCount() <= 0) {
            // Added only when the record reports no comments, so for records with comments
            // footCommentView stays null and removeFootView does nothing.
            footCommentView = mInflater.inflate(R.layout.foot_not_comment_layout, null);
            mListView.getRefreshableView().addFooterView(footCommentView);
        }
    }

    /**
     * 有数据时移除底部试图
     */
    private void removeFootView() {
        // Removes the footer as soon as the adapter holds at least one comment.
        if (!mAdapter.getList().isEmpty() && footCommentView != null) {
            mListView.getRefreshableView().removeFooterView(footCommentView);
            footCommentView = null;
        }
    }

    /**
     * 添加数据
     * 
     * @param list
     *            数据
     * @param isAdd
     *            false 设置数据 true 新增数据
     */
    private void setAdapter(List<Comment> list, boolean isAdd) {
        // The first call creates and attaches the adapter; later calls replace or append the list
        // and then notify the adapter. Every call ends by checking the footer.
        if (mAdapter == null) {
            mAdapter = new CommentAdapter(this);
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
        removeFootView();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        isOnPullDownToRefresh = true;
        loadCommentList(0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        isOnPullDownToRefresh = false;
        // The next page is the loaded count divided by PAGE_SIZE; page 0 is the first, as the
        // pull-down load shows. With a page size of 10, 20 loaded comments request page 2.
        loadCommentList(mAdapter.getCount() / Constants.PAGE_SIZE);
    }

    /**
     * 加载评论数据
     */
    private void loadCommentList(int pageNum) {
        // The result arrives in serviceSuccess or serviceFailure as GET_COMMENT_LIST.
        controller.getServiceManager().getRecordService().getCommentList(record.getId(), pageNum, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_btn:
            finish();
            break;
        case R.id.right_right_btn:
            OperaterDialog dialog = new OperaterDialog(this);
            List<OperaterDialog.OperaterItem> itemList = new ArrayList<OperaterDialog.OperaterItem>();
            // Item id 1 toggles the collected state, and id 2 reports; the report item is offered
            // only when the record is not the user's own.
            if (record.isCollect()) {// 收藏了
                itemList.add(dialog.new OperaterItem("取消收藏", 1));
            } else {
                itemList.add(dialog.new OperaterItem("收藏", 1));
            }
            if (!isMyPublishRecord()) {
                itemList.add(dialog.new OperaterItem("举报", 2, getResources().getColor(R.color.theme_bg)));
            }
            dialog.setItem(itemList, new OperaterDialog.OperaterListener() {
                @Override
                public void operater(int id) {
                    showProgressDialog();
                    if (id == 1) {
                        controller.getServiceManager().getRecordService()
                                .collect(record.getId(), !record.isCollect(), CommentActivity.this);
                    } else if (id == 2) {
                        controller.getServiceManager().getRecordService().report(record.getId(), CommentActivity.this);
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
            break;
        case R.id.tape_btn:
            // Switches the input between push-to-talk and the text field, so exactly one of them
            // is visible.
            if (mPushToTalkBtn.getVisibility() == View.VISIBLE) {
                mPushToTalkBtn.setVisibility(View.GONE);
                mContentEdit.setVisibility(View.VISIBLE);
            } else {
                mPushToTalkBtn.setVisibility(View.VISIBLE);
                mContentEdit.setVisibility(View.GONE);
            }
            break;
        case R.id.send_btn:
            String content = mContentEdit.getText().toString();
            if (IStringUtil.isNullOrEmpty(content)) {
                showToast("请输入评论内容");
            } else {
                // Without a login, the login screen opens and the typed text stays in the field.
                if (getLoginUser().isLogin()) {
                    showProgressDialog();
                    controller.getServiceManager().getRecordService().addComment(record.getId(), content, this);
                } else {
                    showToast("请先登录");
                    LoginActivity.startActivity(context, LoginActivity.class);
                }
            }
            break;
        }
    }

    /**
     * 判断是否是我发布的作品
     */
    private boolean isMyPublishRecord() {
        // True when the record author's id equals the cached login user's id.
        return record.getUser().getId() == controller.getCacheManager().getLoginUser().getId();
    }

    @Override
    public void serviceBefore(boolean needLoad, int actionType, Object loadObj) {

    }

    @Override
    public void serviceSuccess(int actionType, Object loadObj, Object returnObj) {
        switch (actionType) {
        case ActionType.RecordType.GET_COMMENT_LIST:
            mListView.onLoadComplete();
            // A null result only completes the loading indicator, leaving the list and the paging
            // mode unchanged.
            if (returnObj != null) {
                List<Comment> list = (List<Comment>) returnObj;
                // A pull down replaces the list, and a pull up appends the page.
                setAdapter(list, !isOnPullDownToRefresh);
                // A count that is a multiple of 10 means the last page may have been full, so
                // setMode(true) is passed. A short or empty page passes false.
                if (!list.isEmpty() && mAdapter.getCount() % Constants.PAGE_SIZE == 0) {
                    mListView.setMode(true);
                } else {
                    mListView.setMode(false);
                }
            }
            break;
        case ActionType.RecordType.REPORT:
            dismissProgressDialog();
            showToast("举报成功");
            break;
        case ActionType.RecordType.COLLECT:
            dismissProgressDialog();
            // The message is chosen from the state before the flip on the next line.
            showToast(record.isCollect() ? "取消收藏成功" : "收藏成功");
            record.setCollect(!record.isCollect());
            break;
        case ActionType.RecordType.ADD_COMMENT:
            if (returnObj != null && (returnObj instanceof Comment)) {
                Comment comment = (Comment) returnObj;
                // A new comment is inserted at the top of the list, and the placeholder footer is
                // dropped now that the list is not empty.
                mAdapter.getList().add(0, comment);
                mAdapter.notifyDataSetChanged();
                removeFootView();
            }
            // The input is cleared on success even when no Comment object was returned.
            mContentEdit.setText("");
            dismissProgressDialog();
            showToast("评论成功");
            break;
        }
    }

    @Override
    public void serviceFailure(int actionType, int reason, Object returnObj) {
        switch (actionType) {
        case ActionType.RecordType.GET_COMMENT_LIST:
            mListView.onLoadComplete();
            break;
        case ActionType.RecordType.COLLECT:
            dismissProgressDialog();
            showToast("收藏失败");
            break;
        case ActionType.RecordType.REPORT:
            dismissProgressDialog();
            showToast("举报失败");
            break;
        case ActionType.RecordType.ADD_COMMENT:
            dismissProgressDialog();
            showToast("评论失败");
            break;
        }
    }

    @Override
    public void addCommentCallback(long recordId, int listenerType) {
        // Callbacks for other records are ignored. COMMENT raises the stored count and the header;
        // SHARE writes shareCount + 1 to the header only and leaves the record's share count
        // unchanged.
        if (record != null && record.getId() == recordId) {
            switch (listenerType) {
            case Constants.CommentListenerType.COMMENT:
                int commentCount = record.getCommentCount() + 1;
                record.setCommentCount(commentCount);
                baseViewHolder.getCommentTxt().setText(String.valueOf(commentCount));
                break;
            case Constants.CommentListenerType.SHARE:
                baseViewHolder.getShareTxt().setText(String.valueOf(record.getShareCount() + 1));
                break;
            }
        }
    }

}
