/*
 * Shows one filtered and sorted list of records with pull-to-refresh, loading pages from the
 * record service and keeping row counters in step with comment events. initData builds an empty
 * adapter and starts a refresh. A pull down asks for page 0 and replaces the rows, while a pull up
 * asks for the next page and appends to them. The isOnPullDownToRefresh flag is set before each
 * request and tells serviceSuccess whether to replace or append. The fragment registers as an
 * add-comment listener in initData and unregisters in onDestroy, so those two calls must stay
 * paired.
 */
package com.mivitra.yimiba.module.main.fragment;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.framework.common.view.pulltorefresh.PullToRefreshBase;
import com.framework.common.view.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.mivitra.yimiba.R;
import com.mivitra.yimiba.common.base.BaseFragment;
import com.mivitra.yimiba.common.bean.Record;
import com.mivitra.yimiba.common.listener.AddCommentListener;
import com.mivitra.yimiba.common.listener.ServiceListener;
import com.mivitra.yimiba.module.main.adapter.RecordListAdapter;
import com.mivitra.yimiba.module.publish.activity.RoleReviewActivity;
import com.mivitra.yimiba.common.listener.ServiceListener.ActionType;
import com.mivitra.yimiba.common.utils.Constants;

import java.util.List;

public class RecordListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,
		ServiceListener, AddCommentListener {
	private PullToRefreshListView mListView;

	private RecordListAdapter mAdapter;

	/**
	 * Filter index, compared with the RecordFragment TAG values in loadRecordList; any value that
	 * matches none of them falls back to all records.
	 */
	public int selectRecordType = 0;
	/**
	 * Sort choice, compared with the RecordSortType constants; any unmatched value falls back to
	 * CHOICE.
	 */
	public int selectTab;
	
	/**
	 * The system calls this constructor when it rebuilds the fragment, and onCreate then reads the
	 * type and tab from the arguments.
	 */
	public RecordListFragment() {
	}

	public RecordListFragment(int type,int selectTab) {
		selectRecordType = type;
		this.selectTab = selectTab;
		// Kept in the arguments too, so a fragment the system rebuilds with the empty constructor
		// loads the same list.
		Bundle args = new Bundle();
		args.putInt("type", type);
		args.putInt("selectTab", selectTab);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments take priority over the fields, so a rebuilt fragment gets back the values the
		// two-argument constructor stored.
		if (getArguments() != null) {
			selectRecordType = getArguments().getInt("type");
			selectTab = getArguments().getInt("selectTab");
		}
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.fragment_record_list_layout);
	}

	@Override
	public void findView() {
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		// Only pull-from-start is allowed at first; serviceSuccess calls setMode again after each
		// loaded page.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.setOnRefreshListener(this);
		// Image loading pauses while the list scrolls or flings.
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));
	}

	@Override
	public void initData() {
		controller.getListenerManager().registAddCommentListener(this);
		context.getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// Creates the adapter with no rows, so mAdapter is non-null before any load;
		// loadRecordList and onPullUpToRefresh both read its count.
		setAdapter(null, false);
		mListView.showRefresh();
	}

	@Override
	public void onDestroy() {
		controller.getListenerManager().unregistAddCommentListener(this);
		super.onDestroy();
	}

	public void showRefresh() {
		mListView.showRefresh();
	}

	/**
	 * The first call creates the adapter with the given list and attaches it to the list view.
	 * Later calls append when isAdd is true or replace otherwise, then redraw.
	 */
	private void setAdapter(List<Record> list, boolean isAdd) {
		if (mAdapter == null) {
			mAdapter = new RecordListAdapter(context);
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
		// maps the selected filter index to the record type sent to the service
		int type = Constants.RecordType.ALL;
		if (selectRecordType == RecordFragment.TAG_ALL) {
			type = Constants.RecordType.ALL;
		}else if(selectRecordType == RecordFragment.TAG_PHOTO){
			type = Constants.RecordType.PHOTO;
		}else if (selectRecordType == RecordFragment.TAG_JOKE) {
			type = Constants.RecordType.JOKE;
		}else if(selectRecordType == RecordFragment.TAG_VIDEO){
			type = Constants.RecordType.VIDEO;
		}else if(selectRecordType == RecordFragment.TAG_AUDIO){
			type = Constants.RecordType.AUDIO;
		}
		int orderType = Constants.RecordSortType.CHOICE;
		if(selectTab == Constants.RecordSortType.CHOICE){
			orderType = Constants.RecordSortType.CHOICE;
		}else if(selectTab == Constants.RecordSortType.NEWEST){
			orderType = Constants.RecordSortType.NEWEST;
		}else if(selectTab == Constants.RecordSortType.RANKING){
			orderType = Constants.RecordSortType.RANKING;
		}else if(selectTab == Constants.RecordSortType.RANDOM){
			orderType = Constants.RecordSortType.RANDOM;
		}
		
		// The cursor stays empty for page 0 or an empty list. Later pages send the pass time of
		// the last loaded row along with the page number.
		String minPassTime = "";
		int count = mAdapter.getCount();
		if (count > 0 && pageNum != 0) {
			Record record = mAdapter.getItem(count - 1);
			minPassTime = record.getPassTime();
		}
		// In the role review screen, the same arguments go to the review list call instead of the
		// normal list.
		if (context instanceof RoleReviewActivity) {
			controller.getServiceManager().getRecordService()
			.getReviewSimulateList(pageNum, type,orderType, minPassTime, this);
		}else{
			controller.getServiceManager().getRecordService()
			.getList(pageNum, type,orderType, minPassTime, this);	
		}


	}

	/**
	 * True while the latest request came from a pull down, so serviceSuccess replaces the rows
	 * instead of appending.
	 */
	private boolean isOnPullDownToRefresh;

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		isOnPullDownToRefresh = true;
		loadRecordList(0);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		isOnPullDownToRefresh = false;
		// The next page index is the number of full pages already loaded, so 40 rows at a page
		// size of 20 gives page 2.
		int pageNum = mAdapter.getCount() / Constants.PAGE_SIZE;
		loadRecordList(pageNum);
	}

	@Override
	public void serviceBefore(boolean needLoad, int serviceCode,
			Object serviceMsg) {

	}

	@Override
	public void serviceSuccess(int serviceCode, Object bandObj,
			Object returnObj) {
		switch (serviceCode) {
		case ActionType.RecordType.GET_LIST:
			// A null result still ends the loading state but leaves the rows and the mode as they
			// were.
			mListView.onLoadComplete();
			if (returnObj != null) {
				List<Record> list = (List<Record>) returnObj;
				setAdapter(list, !isOnPullDownToRefresh);
				// Passes true only when the row count is a multiple of 10, meaning the last page
				// came back full: 20 rows gives true, 23 gives false, and an empty page false.
				mListView.setMode(!list.isEmpty() && mAdapter.getCount() % Constants.PAGE_SIZE == 0);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void serviceFailure(int serviceCode, int errorCode, Object returnObj) {
		switch (serviceCode) {
		case ActionType.RecordType.GET_LIST:
			// A failed load only ends the refresh indicator; the rows already shown stay.
			mListView.onRefreshComplete();
			break;
		default:
			break;
		}
	}

	@Override
	public void addCommentCallback(long recordId, int type) {
		if (mAdapter != null) {
			List<Record> list = mAdapter.getList();
			for (Record temp : list) {
				if (temp != null && temp.getId() == recordId) {
					switch (type) {
					case Constants.CommentListenerType.LIKE:
						temp.setLike(true);
						temp.setLikeCount(temp.getLikeCount() + 1);
						break;
					case Constants.CommentListenerType.DISLIKE:
						temp.setDislike(true);
						temp.setDislikeCount(temp.getDislikeCount() + 1);
						break;
					case Constants.CommentListenerType.SHARE:
						temp.setShareCount(temp.getShareCount() + 1);
						break;
					case Constants.CommentListenerType.COMMENT:
						temp.setCommentCount(temp.getCommentCount() + 1);
						break;
					default:
						break;
					}
					mAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}
}
