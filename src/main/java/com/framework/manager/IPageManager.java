package com.framework.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open pages (activities and fragments), in the order they were opened.
 */
public class IPageManager {
	private final List<Object> pages = new ArrayList<Object>();

	public void addPage(Object page) {
		pages.add(page);
	}

	public void removePage(Object page) {
		pages.remove(page);
	}

	/** Finishes every open activity, the last one opened aside when keepLast is set. */
	public void clearPage(boolean keepLast) {
		List<Object> activities = new ArrayList<Object>();
		for (Object page : pages) {
			if (page instanceof Activity) {
				activities.add(page);
			}
		}
		if (keepLast && !activities.isEmpty()) {
			activities.remove(activities.size() - 1);
		}
		for (Object page : activities) {
			((Activity) page).finish();
		}
	}
}
