package com.mivitra.yimiba;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.framework.common.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/** Test support: what a screen shows of its lists, as a user sees them. */
public class Screens {

	/** The list view on screen (the pager's current page). */
	public static ListView shownList(Activity activity) {
		// Robolectric draws no frames, so a pager's smooth scroll is stepped here as frames would:
		// one frame reaches the scroll's end, the next settles the pager and lets go of far pages.
		List<ViewPager> pagers = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), ViewPager.class, pagers);
		for (ViewPager pager : pagers) {
			pager.computeScroll();
			pager.computeScroll();
		}
		Backend.idle(50);
		List<ListView> lists = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), ListView.class, lists);
		for (ListView list : lists) {
			if (list.isShown() && list.getGlobalVisibleRect(new Rect()) && list.getParent() instanceof PullToRefreshListView) {
				return list;
			}
		}
		return null;
	}

	/** The texts of that id in the rows the list shows. */
	public static List<String> rowTexts(Activity activity, int id) {
		List<String> texts = new ArrayList<>();
		ListView list = shownList(activity);
		if (list != null) {
			for (int i = 0; i < list.getChildCount(); i++) {
				View text = list.getChildAt(i).findViewById(id);
				if (text instanceof TextView) {
					texts.add(((TextView) text).getText().toString());
				}
			}
		}
		return texts;
	}

	/** The row of the shown list whose content is that text. */
	public static View row(Activity activity, String content) {
		return row(activity, R.id.content_txt, content);
	}

	/** The row of the shown list whose view of that id shows that text. */
	public static View row(Activity activity, int id, String content) {
		ListView list = shownList(activity);
		for (int i = 0; list != null && i < list.getChildCount(); i++) {
			TextView text = (TextView) list.getChildAt(i).findViewById(id);
			if (text != null && content.equals(text.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** Rows loaded into the shown list, the ones scrolled away included. */
	public static int loadedRows(Activity activity) {
		ListView list = shownList(activity);
		return list == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** A user's fling to the end of the shown list. */
	public static void scrollToEnd(Activity activity) {
		ListView list = shownList(activity);
		PullToRefreshListView pull = (PullToRefreshListView) list.getParent();
		list.setSelection(list.getAdapter().getCount() - 1);
		Backend.idle(100);
		pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
		pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The first view of that type under root. */
	public static <T> T first(View root, Class<T> type) {
		List<T> found = new ArrayList<>();
		collect(root, type, found);
		return found.isEmpty() ? null : found.get(0);
	}

	private static <T> void collect(View view, Class<T> type, List<T> out) {
		if (type.isInstance(view)) {
			out.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), type, out);
			}
		}
	}
}
