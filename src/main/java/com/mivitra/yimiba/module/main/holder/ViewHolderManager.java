/*
 * Maps a record's type to one of four view type constants and builds the matching row holder for
 * it. The adapter's view type from getViewType is what createViewHolder turns back into a holder,
 * so the two switches must list the same constants.
 */
package com.mivitra.yimiba.module.main.holder;

import android.content.Context;

import com.framework.common.base.IBaseAdapter;
import com.mivitra.yimiba.common.bean.Record;
import com.mivitra.yimiba.common.utils.Constants;

public class ViewHolderManager {
	
	public static final int VIEW_TYPE_PHOTO = 1000;
	public static final int VIEW_TYPE_JOKE = 1001;
	public static final int VIEW_TYPE_AUDIO = 1002;
	public static final int VIEW_TYPE_VIDEO = 1003;
	
	public static int getViewType(Record record){
		// Photo is the default, so a record whose type matches no case, say an unlisted value, is
		// shown as a photo row.
		int viewType = VIEW_TYPE_PHOTO;
		switch (record.getType()) {
		case 0: //图片
			viewType = VIEW_TYPE_PHOTO;
			break;
		case Constants.RecordType.JOKE: //段子
			viewType = VIEW_TYPE_JOKE;
			break;
		case Constants.RecordType.AUDIO: //音频
			viewType = VIEW_TYPE_AUDIO;
			break;
		case Constants.RecordType.VIDEO: //视频
			viewType = VIEW_TYPE_VIDEO;
			break;
		}
		return viewType;
	}
	
	public static RecordBaseViewHolder createViewHolder(int viewType, Context context, IBaseAdapter<?> adapter){
		// A view type outside the four constants falls through every case and returns null.
		RecordBaseViewHolder viewHolder = null;
		switch (viewType) {
		case VIEW_TYPE_PHOTO:
			viewHolder = new ViewHolderPhoto(context, adapter);
			break;
			
		case VIEW_TYPE_JOKE:
			viewHolder = new ViewHolderJoke(context, adapter);
			break;
			
		case VIEW_TYPE_AUDIO:
			viewHolder = new ViewHolderAudio(context, adapter);
			break;
			
		case VIEW_TYPE_VIDEO:
			viewHolder = new ViewHolderVideo(context, adapter);
			break;
		}
		
		return viewHolder;
	}
}
