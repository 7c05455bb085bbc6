package com.framework.common.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivitra.yimiba.R;

/**
 * A view under a refresh header: a pull down past the header's height (or showRefresh()) refreshes,
 * onLoadComplete()/onRefreshComplete() end it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Set by a screen that routes touches: true while it moves its header, so this view takes the gesture from the list. */
	public boolean isIntercept;
	protected OnRefreshListener2<T> onRefreshListener;
	protected boolean isRefreshing;
	private Mode mode = Mode.PULL_FROM_START;
	private final T refreshableView;
	private final View header;
	private final TextView headerText;
	private final int touchSlop;
	private float downY;
	private boolean isPulling;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = LayoutInflater.from(context).inflate(R.layout.pull_refresh_header_vertical, this, false);
		headerText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		header.setVisibility(GONE);
		addView(header);
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when a pull down should reveal the header. */
	protected abstract boolean isReadyForPullStart();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.onRefreshListener = listener;
	}

	/** Shows the refreshing header and asks the listener for the first page. */
	public void showRefresh() {
		isRefreshing = true;
		headerText.setText("正在刷新...");
		header.setVisibility(VISIBLE);
		if (onRefreshListener != null) {
			onRefreshListener.onPullDownToRefresh(this);
		}
	}

	public void onRefreshComplete() {
		isRefreshing = false;
		header.setVisibility(GONE);
	}

	/** Ends a refresh or a load of the next page. */
	public void onLoadComplete() {
		onRefreshComplete();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (isIntercept) {
			return true;
		}
		if (mode == Mode.DISABLED || isRefreshing) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			isPulling = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && ev.getY() - downY > touchSlop && isReadyForPullStart()) {
			isPulling = true;
		}
		return isPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isIntercept) {
			return true;
		}
		if (!isPulling) {
			return super.onTouchEvent(ev);
		}
		boolean past = ev.getY() - downY > header.getHeight() + touchSlop;
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			header.setVisibility(VISIBLE);
			headerText.setText(past ? "松开刷新" : "下拉刷新");
		} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			isPulling = false;
			if (past && ev.getAction() == MotionEvent.ACTION_UP) {
				showRefresh();
			} else {
				header.setVisibility(GONE);
			}
		}
		return true;
	}
}
