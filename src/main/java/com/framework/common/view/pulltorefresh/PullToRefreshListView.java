package com.framework.common.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mivitra.yimiba.R;

/**
 * A pull-to-refresh ListView whose footer loads the next page when the user scrolls to the end,
 * while setMode(true) says there is more.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {
	private View footer;
	private boolean hasMore;
	private boolean isLoadingMore;
	private boolean isUserScrolling;
	private AbsListView.OnScrollListener onScrollListener;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		footer = LayoutInflater.from(context).inflate(R.layout.pull_refresh_auto_load_more, listView, false);
		listView.addFooterView(footer, null, false);
		listView.setOnScrollListener(this);
		return listView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView listView = getRefreshableView();
		return listView.getFirstVisiblePosition() == 0
				&& (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= listView.getPaddingTop());
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		this.onScrollListener = listener;
	}

	/** true: more pages may follow, loaded on reaching the end; false: "no more". */
	public void setMode(boolean hasMore) {
		this.hasMore = hasMore;
		footer.findViewById(R.id.auto_load_more_layout).setVisibility(hasMore ? VISIBLE : GONE);
		footer.findViewById(R.id.no_more_layout).setVisibility(hasMore ? GONE : VISIBLE);
	}

	@Override
	public void onRefreshComplete() {
		super.onRefreshComplete();
		isLoadingMore = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		isUserScrolling = scrollState != SCROLL_STATE_IDLE;
		if (!isUserScrolling) {
			loadMoreAtEnd(view.getLastVisiblePosition(), view.getCount());
		}
		if (onScrollListener != null) {
			onScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (onScrollListener != null) {
			onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		if (isUserScrolling) {
			loadMoreAtEnd(firstVisibleItem + visibleItemCount - 1, totalItemCount);
		}
	}

	private void loadMoreAtEnd(int lastVisible, int totalItemCount) {
		if (hasMore && !isLoadingMore && !isRefreshing && totalItemCount > 1 && lastVisible >= totalItemCount - 1
				&& onRefreshListener != null) {
			isLoadingMore = true;
			onRefreshListener.onPullUpToRefresh(this);
		}
	}
}
