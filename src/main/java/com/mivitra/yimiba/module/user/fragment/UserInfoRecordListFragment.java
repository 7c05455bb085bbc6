/*
 * Shows one user's records in a pull-to-refresh list, fetched page by page from the record
 * service, with the fragment itself as the service callback. The two type filters, the user and
 * the top-margin flag travel in the arguments bundle and are read back in onCreate. Pull-down asks
 * for page 0 and replaces the rows; pull-up asks for the next page after the last record's
 * passTime and appends. While alive it also listens for comment events and bumps the matching
 * record's like, dislike, share or comment count in place.
 */
package com.mivitra.yimiba.module.user.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.framework.common.view.pulltorefresh.PullToRefreshBase;
import com.framework.common.view.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.mivitra.yimiba.R;
import com.mivitra.yimiba.common.base.BaseFragment;
import com.mivitra.yimiba.common.bean.Record;
import com.mivitra.yimiba.common.bean.User;
import com.mivitra.yimiba.common.listener.AddCommentListener;
import com.mivitra.yimiba.common.listener.ServiceListener;
import com.mivitra.yimiba.module.main.adapter.RecordListAdapter;
import com.mivitra.yimiba.common.listener.ServiceListener.ActionType;
import com.mivitra.yimiba.common.utils.Constants;

import java.util.List;

public class UserInfoRecordListFragment extends BaseFragment implements
    PullToRefreshBase.OnRefreshListener2<ListView>, ServiceListener, AddCommentListener {

  /**
   * Set only by the argument constructors; onCreate does not restore it.
   */
  private FragmentActivity fragmentActivity;

  /**
   * Passed unchanged to the record service as a filter; defaults to 0.
   */
  public int userRecordType = 0;

  public int recordType = 0;

  private PullToRefreshListView mListView;

  private RecordListAdapter mAdapter;

  private User user;

  /**
   * Written by each pull callback before its request and read when the reply arrives: true
   * replaces the adapter's rows, false appends to them.
   */
  private boolean isOnPullDownToRefresh;

  /**
   * Defaults to true, and onCreate also falls back to true when the argument is absent.
   */
  private boolean showTopMargin = true;

  public UserInfoRecordListFragment() {
    super();
  }

  /**
   * Fields are set directly and also written to the arguments bundle below.
   */
  public UserInfoRecordListFragment(FragmentActivity fragmentActivity,
      int userRecordType, int recordType, User user) {
    this.fragmentActivity = fragmentActivity;
    this.userRecordType = userRecordType;
    this.recordType = recordType;
    this.user = user;
    // Kept in the arguments too, so a fragment the system rebuilds with the empty constructor
    // loads the same user's list.
    Bundle args = new Bundle();
    args.putInt("userRecordType", userRecordType);
    args.putInt("recordType", recordType);
    args.putSerializable("user", user);
    setArguments(args);
  }

  public UserInfoRecordListFragment(FragmentActivity fragmentActivity,
      int userRecordType, int recordType, User user, boolean showTopMargin) {
    this(fragmentActivity, userRecordType, recordType, user);
    this.showTopMargin = showTopMargin;
    // getArguments() is non-null here because the delegated constructor has just attached the
    // bundle.
    getArguments().putBoolean("showTopMargin", showTopMargin);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Arguments override the fields; with no arguments the defaults stay (both types 0, user null,
    // top margin shown).
    if (getArguments() != null) {
      userRecordType = getArguments().getInt("userRecordType");
      recordType = getArguments().getInt("recordType");
      user = (User) getArguments().getSerializable("user");
      // The default of true covers the four-argument constructor, which never stores this key.
      showTopMargin = getArguments().getBoolean("showTopMargin", true);
    }
  }

  @Override
  public void setContentView() {
    setContentView(R.layout.fragment_record_list_layout);
  }

  @Override
  public void findView() {
    mListView = (PullToRefreshListView) this.findViewById(R.id.listview);
    // Only pull-from-start is enabled at first; serviceSuccess later switches the mode depending
    // on whether more pages may follow.
    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    mListView.setOnRefreshListener(this);
    // Pauses image loading while the list scrolls or flings.
    mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
        .getInstance(), true, true));
  }

  @Override
  public void initData() {
    // Paired with the unregister in onDestroy, so callbacks stop once the fragment is destroyed.
    controller.getListenerManager().registAddCommentListener(this);
    // Builds the empty adapter up front, so loadRecordList and the pull callbacks can always call
    // mAdapter.getCount().
    setAdapter(null, false);
    mListView.showRefresh();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    controller.getListenerManager().unregistAddCommentListener(this);
  }

  /**
   * The first call creates and attaches the adapter with the given list; later calls append when
   * isAdd is set, otherwise replace, then redraw.
   */
  private void setAdapter(List<Record> list, boolean isAdd) {
    if (mAdapter == null) {
      mAdapter = new RecordListAdapter(context);
      mAdapter.setShowTopMargin(showTopMargin);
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
  }

  private void loadRecordList(int pageNum) {
    int count = mAdapter.getCount();
    String lastTime = "";
    // Page 0, or an empty list, sends an empty lastTime; otherwise the last shown record's
    // passTime tells the service where the next page begins.
    if (count > 0 && pageNum != 0) {
      Record record = mAdapter.getItem(count - 1);
      lastTime = record.getPassTime();
    }
    controller.getServiceManager().getRecordService()
        .getUserRecordList(user.getId(), pageNum, userRecordType, recordType,
            lastTime, this);
  }

  @Override
  public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    isOnPullDownToRefresh = true;
    loadRecordList(0);
  }

  @Override
  public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    isOnPullDownToRefresh = false;
    // Next page is the row count divided by 10 with integer division: 20 rows ask for page 2, and
    // 25 rows also ask for page 2.
    loadRecordList(mAdapter.getCount() / 10);
  }

  @Override
  public void serviceBefore(boolean needLoad, int actionType, Object returnObj) {
  }

  @SuppressWarnings("unchecked")
  @Override
  public void serviceSuccess(int actionType, Object bandObj, Object returnObj) {
    switch (actionType) {
    case ActionType.RecordType.GET_USER_RECORD_LIST:
      // The loading indicator is closed before the result is handled; a null result leaves the
      // rows and the pull mode unchanged.
      mListView.onLoadComplete();
      if (returnObj != null) {
        List<Record> recordList = (List<Record>) returnObj;
        setAdapter(recordList, !isOnPullDownToRefresh);
        // a full page means more records may follow; an empty one ends the list
        mListView.setMode(!recordList.isEmpty() && mAdapter.getCount() % Constants.PAGE_SIZE == 0);
      }
      break;

    }
  }

  @Override
  public void serviceFailure(int actionType, int errorCode, Object returnObj) {
    switch (actionType) {
    case ActionType.RecordType.GET_USER_RECORD_LIST:
      // On failure only the refresh indicator is closed; the rows and the pending
      // replace-or-append flag stay as they were.
      mListView.onRefreshComplete();
      break;

    }
  }

  public void showRefresh() {
    // Lets the host show the list's refreshing state from outside the fragment.
    mListView.showRefresh();
  }

  public PullToRefreshListView getmListView() {
    return mListView;
  }

  public void setIsIntercept(boolean isIntercept) {
    // Writes the list view's public isIntercept field directly.
    mListView.isIntercept = isIntercept;
  }

  /**
   * 判断listview是否滚动到顶部了
   */
  public boolean getIsScrollTop() {
    int position = mListView.getRefreshableView().getFirstVisiblePosition();
    boolean isTop = false;
    // At the top (first visible position 0) this also sets isIntercept to true; any other position
    // leaves isIntercept unchanged.
    if (position == 0) {
      setIsIntercept(true);
      isTop = true;
    }
    return isTop;
  }

  @Override
  public void addCommentCallback(long recordId, int listenerType) {
    // Before initData has created the adapter, the event is ignored.
    if (mAdapter != null) {
      List<Record> list = mAdapter.getList();
      // Linear scan by id; only the first matching record is updated before returning, and with no
      // match nothing is redrawn.
      for (Record record : list) {
        if (record != null && record.getId() == recordId) {
          // Types 1 to 4 mark like, dislike, share and comment; any other value changes no count
          // but still triggers a redraw.
          switch (listenerType) {
          case 1:
            record.setLike(true);
            record.setLikeCount(record.getLikeCount() + 1);
            break;
          case 2:
            record.setDislike(true);
            record.setDislikeCount(record.getDislikeCount() + 1);
            break;
          case 3:
            record.setShareCount(record.getShareCount() + 1);
            break;
          case 4:
            record.setCommentCount(record.getCommentCount() + 1);
            break;
          }
          mAdapter.notifyDataSetChanged();
          return;
        }
      }
    }
  }

}
