/*
 * Stand-in for the Rong IM SDK (io.rong.*), which no registry serves: the members the app calls.
 * The chat room lives in this process.
 */
package io.rong.imkit.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

/**
 * The chat room: its messages (portrait and text), the emoji toggle (android.R.id.icon), the
 * input (android.R.id.edit) and a send button.
 */
public class ConversationFragment extends Fragment {
	private static final int PICK_IMAGE = 1, TAKE_PHOTO = 2;
	private Uri uri;
	/** The media store entry the system camera writes the picture asked for to. */
	private Uri photo;
	private ListView listView;
	private final Runnable observer = new Runnable() {
		@Override
		public void run() {
			((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
		}
	};

	/**
	 * The URI is kept but never read. Rong's fragment takes the conversation's type and target
	 * from it, while this stub always shows the one in-process chat room.
	 */
	public void setUri(Uri uri) {
		this.uri = uri;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final Context context = getActivity();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		listView = new ListView(context);
		listView.setAdapter(new MessageAdapter());
		root.addView(listView, new LinearLayout.LayoutParams(-1, 0, 1));

		final TextView emojiPanel = new TextView(context);
		emojiPanel.setText("\u263A \u2764 \u2600");
		emojiPanel.setVisibility(View.GONE);
		LinearLayout inputBar = new LinearLayout(context);
		ImageView icon = new ImageView(context);
		icon.setId(android.R.id.icon);
		icon.setImageResource(android.R.drawable.btn_star);
		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				emojiPanel.setVisibility(emojiPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		final EditText edit = new EditText(context);
		edit.setId(android.R.id.edit);
		Button send = new Button(context);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = edit.getText().toString();
				if (text.length() > 0) {
					// The text goes straight into the in-process room through RongIM.sendMessage,
					// with no server involved as there is in the SDK.
					RongIM.getInstance().sendMessage(new TextMessage(text));
					edit.setText("");
				}
			}
		});
		// Each registered provider adds its button: 图片 picks an image, 拍照 asks the system camera
		// for a picture; either is sent as an image message.
		InputProvider.ExtendProvider[] providers = RongIM.extendProviders.get(Conversation.ConversationType.CHATROOM);
		for (int i = 0; providers != null && i < providers.length; i++) {
			final boolean camera = providers[i] instanceof CameraInputProvider;
			Button button = new Button(context);
			button.setText(camera ? "拍照" : "图片");
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (camera) {
						photo = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
						startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, photo), TAKE_PHOTO);
					} else {
						startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), PICK_IMAGE);
					}
				}
			});
			inputBar.addView(button);
		}
		inputBar.addView(icon);
		inputBar.addView(edit, new LinearLayout.LayoutParams(0, -2, 1));
		inputBar.addView(send);
		root.addView(inputBar);
		root.addView(emojiPanel);
		RongIM.getInstance().roomObservers.add(observer);
		return root;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == PICK_IMAGE && data != null) {
			RongIM.getInstance().sendMessage(new ImageMessage(data.getData(), null, null));
		} else if (requestCode == TAKE_PHOTO) {
			RongIM.getInstance().sendMessage(new ImageMessage(photo, null, null));
		}
	}

	@Override
	public void onDestroyView() {
		RongIM.getInstance().roomObservers.remove(observer);
		super.onDestroyView();
	}

	private class MessageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return RongIM.getInstance().messages.size();
		}

		@Override
		public Message getItem(int position) {
			return RongIM.getInstance().messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Context context = parent.getContext();
			final Message message = getItem(position);
			UserInfo sender = message.getContent().getUserInfo();
			if (sender == null) {
				sender = RongIM.getInstance().getUserInfo(message.getSenderUserId());
			}
			final UserInfo user = sender != null ? sender : new UserInfo(message.getSenderUserId(), message.getSenderUserId(), null);
			LinearLayout row = new LinearLayout(context);
			ImageView portrait = new ImageView(context);
			portrait.setImageResource(android.R.drawable.ic_menu_myplaces);
			TextView text = new TextView(context);
			// An image message shows only placeholder text here, not the picture that the SDK's
			// chat view displays.
			String body = message.getContent() instanceof TextMessage ? ((TextMessage) message.getContent()).getContent()
					: message.getContent() instanceof ImageMessage ? "[图片]" : "[语音]";
			text.setText(user.getName() + "：" + body);
			row.addView(portrait);
			row.addView(text);
			portrait.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RongIM.behaviorListener.onUserPortraitClick(context, Conversation.ConversationType.CHATROOM, user);
				}
			});
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RongIM.behaviorListener.onMessageClick(context, v, message);
				}
			});
			row.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return RongIM.behaviorListener.onMessageLongClick(context, v, message);
				}
			});
			return row;
		}
	}
}
