/*
 * Shows a RongIM chat-room conversation inside this fragment, or a hint panel instead when the
 * user is logged out or the "show" preference switch is off. initConversation and onResume choose
 * between the two, and both read the switch from the "show" SharedPreferences file that
 * ShowSettingActivity writes, so a change made there takes effect when this fragment resumes.
 * loadConversation adds the child ConversationFragment once and, after two delays, clicks the
 * emoji icon while recording its screen Y positions. hideGridView later compares the icon's
 * current Y with those positions. The fragment registers itself as the SDK's conversation behavior
 * listener in initData and unregisters in onDestroy; as that listener it handles portrait clicks,
 * copying text on long press and viewing images.
 */
package com.mivitra.yimiba.module.showroom.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.app.FragmentTransaction;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.framework.common.utils.IDisplayUtil;
import com.framework.common.utils.IStringUtil;
import com.framework.library.photoview.PhotoViewDialog;
import com.mivitra.yimiba.R;
import com.mivitra.yimiba.common.base.BaseFragment;
import com.mivitra.yimiba.common.bean.LoginUser;
import com.mivitra.yimiba.common.bean.Media;
import com.mivitra.yimiba.common.bean.User;
import com.mivitra.yimiba.common.view.OperaterDialog;
import com.mivitra.yimiba.module.aas.activity.LoginActivity;
import com.mivitra.yimiba.module.my.activity.MyInfoActivity;
import com.mivitra.yimiba.module.user.activity.UserInfoActivity;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowFragment extends BaseFragment implements RongIM.ConversationBehaviorListener{
	/**
	 * Action code that the left button posts to the host context; postAction handles the same code
	 * here by hiding the button and the emoji panel.
	 */
	public static final int EXIT_SHOW = 1000;
	public static final int STATE_CLOSE = 10;
	public static final int STATE_LOGOUT = 11;
	public static final int STATE_SHOW = 12;
	private ConversationFragment fragment;
	private Button leftBtn;
	private LinearLayout hintLayout;
	private TextView hintTx;
	private Button hintBtn;
	/**
	 * Stays -1 until initConversation shows a hint, and onClick's hint-button case does nothing
	 * for -1; it is not reset when the conversation loads.
	 */
	private int curHintType = -1;
	/**
	 * Screen Y of the emoji icon, recorded 500 ms after loading and before the first programmatic
	 * click.
	 */
	private int smileViewY;
	private View smileView;
	/**
	 * Screen Y of the icon recorded at 2000 ms, after the first programmatic click and before the
	 * second one.
	 */
	private int smileBounceY;
	private View inputEdit;

	@Override
	public void setContentView() {
		setContentView(R.layout.fragment_show_layout);
	}

	@Override
	public void findView() {
		findViewById(R.id.title_txt).setVisibility(View.GONE);
		findViewById(R.id.title_img).setVisibility(View.VISIBLE);
		leftBtn = (Button) findViewById(R.id.left_btn);
		leftBtn.setVisibility(View.GONE);
		leftBtn.setOnClickListener(this);
		Button rightRightBtn = (Button) findViewById(R.id.right_right_btn);
		rightRightBtn.setVisibility(View.VISIBLE);
		rightRightBtn.setText("设置");
		rightRightBtn.setOnClickListener(this);
		hintLayout = (LinearLayout) findViewById(R.id.hintLayout);
		// Width is SCREEN_W times 0.85, truncated to an int; a value of 1080 gives 918.
		hintLayout.getLayoutParams().width = (int) (IDisplayUtil.SCREEN_W*0.85f);
		hintTx = (TextView) findViewById(R.id.hintTx);
		hintBtn = (Button) findViewById(R.id.setting);
		hintBtn.setOnClickListener(this);
	}
	
	@Override
	public void initData() {
		initConversation();
		RongIM.setConversationBehaviorListener(this);
	}
	
	public void initConversation() {
		boolean showSwitch = getShowSwitch();
		LoginUser loginUser = controller.getLoginUser();
		// Login is checked before the switch, so a logged-out user gets the login hint whatever
		// the switch says.
		if(loginUser.isLogin()){
			if(showSwitch){//秀场开
				loadConversation();
				hintLayout.setVisibility(View.GONE);
			}else{//秀场关
				curHintType = STATE_CLOSE;
				hintTx.setText("秀场已关闭，不会接受到任何消息，请进入秀场设置开启");
				hintBtn.setText("设置");
				hintLayout.setVisibility(View.VISIBLE);
			}
		}else{//未登录
			curHintType = STATE_LOGOUT;
			hintTx.setText("当前未登录！进入秀场，需要先进行登录");
			hintBtn.setText("登录");
			hintLayout.setVisibility(View.VISIBLE);
		}
	}

	private void loadConversation() {
		// Guards against adding a second child; onResume clears this field when it removes the
		// child, which allows a later reload.
		if(fragment==null){
			fragment = new ConversationFragment();
			Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
				        .appendPath("conversation").appendPath(Conversation.ConversationType.CHATROOM.getName().toLowerCase())
				        .appendQueryParameter("targetId","100000").build();
			fragment.setUri(uri);
			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.rong_content, fragment);
			transaction.commit();
			// The delay gives the committed transaction time to attach the child and inflate its
			// view before the lookups below. The icon's Y is read before it is clicked.
			hintLayout.postDelayed(new Runnable() {
				@Override
				public void run() {
					smileView = fragment.getView().findViewById(android.R.id.icon);
					inputEdit = fragment.getView().findViewById(android.R.id.edit);
					int[] location = new int[2];
					smileView.getLocationOnScreen(location);
					smileViewY = location[1];
					smileView.performClick();
				}
			}, 500);
			// Runs after the first click, so the Y recorded here is the icon's position after that
			// click; it then clicks once more.
			hintLayout.postDelayed(new Runnable() {
				@Override
				public void run() {
					int[] location = new int[2];
					smileView.getLocationOnScreen(location);
					smileBounceY = location[1];
					smileView.performClick();
				}
			}, 2000);
		}
	}
	
	private boolean getShowSwitch(){
		// Mode 0 is MODE_PRIVATE. Key and file match ShowSettingActivity, and the default true
		// means the show room counts as on until the user turns it off.
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("show", 0);
		return sharedPreferences.getBoolean(ShowSettingActivity.SHOW_SWITCH, true);
	}
	
	@Override
	public void onDestroy() {
		// The SDK keeps its listener statically; it lets go of this fragment here.
		RongIM.setConversationBehaviorListener(null);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		boolean showSwitch = getShowSwitch();
		if(fragment==null){
			// Unlike initConversation, this path also requires isConnect(); if it is false,
			// nothing changes and any hint already shown stays.
			if(showSwitch&&controller.getLoginUser().isLogin()&&controller.getLoginUser().isConnect()){
				hintLayout.setVisibility(View.GONE);
				loadConversation();
			}
		}else{
			// If the switch is off or the user logged out, the fragment is removed and the field
			// cleared before initConversation. That call then shows a hint.
			if(!(showSwitch&&controller.getLoginUser().isLogin())){
				FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
				transaction.remove(fragment);
				fragment = null;
				transaction.commit();
				initConversation();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			leftBtn.setVisibility(View.GONE);
			// The host context receives EXIT_SHOW, and this fragment also closes its emoji panel
			// directly.
			context.postAction(EXIT_SHOW);
			hideGridView();
			break;
		case R.id.right_right_btn:
			Intent intent = new Intent(context, ShowSettingActivity.class);
			context.startActivity(intent);
			break;
		case R.id.setting:
			// The same button opens settings or login, depending on which hint initConversation
			// last showed.
			if(curHintType==STATE_CLOSE){
				context.startActivity(new Intent(context, ShowSettingActivity.class));
			}else if(curHintType==STATE_LOGOUT){
				context.startActivity(new Intent(context, LoginActivity.class));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 用户头像点击事件（融云）
	 * */
	@Override
	public boolean onUserPortraitLongClick(Context context,
			Conversation.ConversationType conversationType, UserInfo userInfo) {
		return false;
	}

	@Override
	public boolean onUserPortraitClick(Context context,
			Conversation.ConversationType conversationType, UserInfo userInfo) {
		// The logged-in user comes from the cache manager here, while other methods use
		// controller.getLoginUser().
		LoginUser loginUser = controller.getCacheManager().getLoginUser();
		User user = new User();
		// The Rong user id must be numeric; a non-numeric id makes Integer.parseInt throw
		// NumberFormatException before any activity starts.
		user.setId(Integer.parseInt(userInfo.getUserId()));
		// Tapping your own portrait opens your own profile screen, and any other portrait opens
		// that user's profile.
		if(loginUser.getId()==user.getId()){
			MyInfoActivity.startActivity(context);
		}else{
			UserInfoActivity.startActivity(context, user);
		}
		return false;
	}
	/**
	 * 消息长按监听（融云）
	 * */ 
	@Override
	public boolean onMessageLongClick(Context context, View view,
			Message message) {
		final MessageContent messageContent = message.getContent();
		// Only text messages get the copy dialog, but the method returns true for every message
		// type.
		if (messageContent instanceof TextMessage) {
			final OperaterDialog dialog = new OperaterDialog(getActivity());
			List<OperaterDialog.OperaterItem> itemList = new ArrayList<OperaterDialog.OperaterItem>();;
			// The id 1 given here is the value the listener's case 1 matches.
			itemList.add(dialog.new OperaterItem("复制消息", 1));
			dialog.setItem(itemList, new OperaterDialog.OperaterListener() {
				
				@Override
				public void operater(int i) {
					switch (i) {
					case 1:
						ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
						clipboard.setText(((TextMessage) messageContent).getContent());
						break;
					default:
						break;
					}
					// The dialog is dismissed whichever item was chosen.
					dialog.dismiss();
				}
			});
			dialog.show();
		}
		return true;
	}
	@Override
	public boolean onMessageLinkClick(Context context, String url) {
		return false;
	}
	@Override
	public boolean onMessageClick(Context context, View view, Message message) {
		if(message.getContent() instanceof ImageMessage){
			ImageMessage imageMessage = (ImageMessage) message.getContent();
			String url;
			// The local file URI is preferred when present, and the remote URI is used otherwise.
			if(imageMessage.getLocalUri()==null){
				url = imageMessage.getRemoteUri().toString();
			}else{
				url = imageMessage.getLocalUri().toString();
			}
			Media media = new Media();
			media.setUrl(url);
			String extra = imageMessage.getExtra();
			// The extra string is read as JSON with integer "width" and "height". If it is
			// malformed or a key is missing, the exception is only logged: for {"width":640} the
			// width is set to 640 and the height stays unset, and the viewer still opens.
			if(!IStringUtil.isNullOrEmpty(extra)){
				JSONObject extraJson;
				try {
					extraJson = new JSONObject(extra);
					media.setWidth(extraJson.getInt("width"));
					media.setHeight(extraJson.getInt("height"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			PhotoViewDialog dialog = new PhotoViewDialog(getActivity(), media);
			dialog.show();
		}
		return false;
	}
	
	public void showExitBtn(){
		leftBtn.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void postAction(int action) {
		// The base class handles the action first, then this fragment handles EXIT_SHOW.
		super.postAction(action);
		switch (action) {
		case EXIT_SHOW:
			leftBtn.setVisibility(View.GONE);
			// inputEdit is assigned only by the 500 ms runnable in loadConversation; with no
			// conversation loaded only the footer comes back.
			if(inputEdit!=null){
				inputEdit.clearFocus();
			}
			hideGridView();
			break;
		}
	}

	/**
	 * The number of clicks depends on the icon's current Y. At smileViewY there are no clicks, at
	 * smileBounceY one, and at any other Y two. Before a conversation is loaded there is no icon.
	 */
	private void hideGridView() {
		if(smileView==null){
			return;
		}
		int[] location = new int[2];
		smileView.getLocationOnScreen(location);
		if(location[1]==smileBounceY){
			smileView.performClick();
		}
		if(location[1]!=smileViewY&&location[1]!=smileBounceY){
			smileView.performClick();
			smileView.performClick();
		}
	}
}
