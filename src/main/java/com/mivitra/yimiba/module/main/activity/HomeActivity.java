/*
 * Runs the app's bottom-tab home screen. It swaps five tab fragments in one container, shows a
 * welcome dialog at start-up, connects to RongIM chat, and slides a banner in and out for incoming
 * chat messages. Messages arrive in onReceived and go to msgHandler. They are queued in msgList
 * and played through msgOutAnim and msgInAnim, with msgState recording whether the banner is
 * hidden, animating or at rest. Service callbacks refresh RongIM's user-info cache, check the app
 * version and reconnect with a new chat token. Back either leaves the show tab's full-screen mode
 * or sends the app to the home launcher.
 */
package com.mivitra.yimiba.module.main.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.framework.common.utils.ICommonUtil;
import com.framework.common.utils.IFileUtil;
import com.framework.common.utils.IJsonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivitra.yimiba.R;
import com.mivitra.yimiba.common.base.BaseShareFragmentActivity;
import com.mivitra.yimiba.common.bean.LoginUser;
import com.mivitra.yimiba.common.bean.Msg;
import com.mivitra.yimiba.common.bean.User;
import com.mivitra.yimiba.common.bean.Version;
import com.mivitra.yimiba.common.listener.ServiceListener;
import com.mivitra.yimiba.common.utils.ImageLoaderUtil;
import com.mivitra.yimiba.logic.YiMiBaController;
import com.mivitra.yimiba.module.main.dialog.WelcomeDialog;
import com.mivitra.yimiba.module.main.fragment.MyFragment;
import com.mivitra.yimiba.module.main.fragment.RecordFragment;
import com.mivitra.yimiba.module.publish.activity.PublishPhotoActivity;
import com.mivitra.yimiba.module.showroom.activity.ShowFragment;
import com.mivitra.yimiba.common.listener.ServiceListener.ActionType;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Description : 首页
 */
public class HomeActivity extends BaseShareFragmentActivity implements ServiceListener, RongIMClient.OnReceiveMessageListener, RongIM.UserInfoProvider {
    /**
     * 精选
     */
    public static final int TAB_CHOICE = 0;
    /**
     * 最新
     */
    public static final int TAB_NEWEST = 1;
    /**
     * 排行
     */
    public static final int TAB_RANKING = 2;
    /**
     * 我的
     */
    public static final int TAB_MY = 3;
    /**
     * 秀场
     */
    public static final int TAB_SHOW = 4;
    /**
     * 消息开始
     */
    public static final int MSG_START = 11;
    /**
     * 消息结束
     */
    public static final int MSG_END = 12;
    /**
     * Banner states: MSG_GONE means the banner is hidden and the next message shows it directly,
     * MSG_START means an animation cycle is running, and MSG_END means the last message is at rest
     * and no more are queued.
     */
    public static final int MSG_GONE = 13;

    /**
     * Each fragment is created on the first visit to its tab and reused afterwards, so a null
     * field means that tab was never opened.
     */
    private RecordFragment tabChoiceFragment;
    private RecordFragment tabNewestFragment;
    private RecordFragment tabRankingFragment;
    private MyFragment tabMyFragment;
    private ShowFragment tabShowFragment;
    /**
     * 标签
     */
    private ImageView mTabChoiceImg, mTabNewestImg, mTabShowImg, mTabRankingImg, mTabMyImg, mShowNotify;
    private TextView mTabChoiceTxt, mTabNewestTxt, mTabRankingTxt, mTabMyTxt;
    private LinearLayout msgLayout, curMsg;
    private TextView msgTx;
    private ImageView mMsgAvatar;
    /**
     * Starts at MSG_GONE so the first message takes the branch that makes msgLayout visible before
     * animating.
     */
    private int msgState = MSG_GONE;
    /**
     * Both offsets are measured once in initData. For example, with msgLayout 120 high, curMsg top
     * at 20 and curMsg 80 high, inHeight is 120 - 20 = 100 and outHeight is -(20 + 80) = -100. The
     * in-animation starts just below the layout, and the out-animation moves curMsg fully above
     * its top.
     */
    private int inHeight;
    private int outHeight;
    private View mFootHomeLayout;

    /**
     * 当前选中的标签
     */
    public int selectTab = -1;
    /**
     * Queue of banner messages. The head is the one being shown until its in-animation ends, and
     * the rest wait their turn. The list is cleared whenever the show tab is selected.
     */
    private List<Msg> msgList = new ArrayList<>();
    /**
     * Filled by ICommonUtil.tackPhoto with the camera output path and uri, then read back in
     * onActivityResult for request 5001.
     */
    private ICommonUtil.TackPhoto tackPhoto = new ICommonUtil.TackPhoto();

    @Override
    public void setContentView() {
        // Full screen lasts only while the welcome dialog is up. The delayed runnable in initData
        // clears the flag after 3500 ms.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_home_layout);
    }

    @Override
    public void findView() {
        findViewById(R.id.tab_choice_layout).setOnClickListener(this);
        findViewById(R.id.tab_newest_layout).setOnClickListener(this);
        findViewById(R.id.tab_xiuchang_layout).setOnClickListener(this);
        findViewById(R.id.tab_ranking_layout).setOnClickListener(this);
        findViewById(R.id.tab_my_layout).setOnClickListener(this);

        mTabChoiceImg = (ImageView) findViewById(R.id.tab_choice_img);
        mTabNewestImg = (ImageView) findViewById(R.id.tab_newest_img);
        mTabShowImg = (ImageView) findViewById(R.id.tab_xiuchang_img);
        mTabRankingImg = (ImageView) findViewById(R.id.tab_ranking_img);
        mTabMyImg = (ImageView) findViewById(R.id.tab_my_img);
        mShowNotify = (ImageView) findViewById(R.id.show_notify);

        mTabChoiceTxt = (TextView) findViewById(R.id.tab_choice_txt);
        mTabNewestTxt = (TextView) findViewById(R.id.tab_newest_txt);
        mTabRankingTxt = (TextView) findViewById(R.id.tab_ranking_txt);
        mTabMyTxt = (TextView) findViewById(R.id.tab_my_txt);

        msgLayout = (LinearLayout) findViewById(R.id.msgLayout);
        curMsg = (LinearLayout) findViewById(R.id.curMsg);
        msgTx = (TextView) findViewById(R.id.msgTx);
        msgLayout.setOnClickListener(this);
        mMsgAvatar = (ImageView) findViewById(R.id.msgAvatar);
        mFootHomeLayout = findViewById(R.id.foot_home_layout);
    }

    @Override
    public void initData() {
        final WelcomeDialog welcomeDialog = new WelcomeDialog(this);
        welcomeDialog.show();
        showTab(TAB_CHOICE);
        initRongIM();
        checkVersion();

        // After 3500 ms this leaves full screen, dismisses the dialog and only then registers the
        // message listener, so no chat banner can appear during the splash.
        YiMiBaController.MainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setAttributes(attrs);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                welcomeDialog.dismiss();
                RongIM.setOnReceiveMessageListener(HomeActivity.this);
            }
        }, 3500);

        // The layout is made visible so it gets measured. The posted runnable runs after layout,
        // when getTop and the measured heights are valid, and then hides it again.
        msgLayout.setVisibility(View.VISIBLE);
        curMsg.post(new Runnable() {
            @Override
            public void run() {
                inHeight = msgLayout.getMeasuredHeight() - curMsg.getTop();
                outHeight = -(curMsg.getTop() + curMsg.getMeasuredHeight());
                msgLayout.setVisibility(View.GONE);
            }
        });
        // The show fragment is created at 500 ms and the app switches back to the choice tab at
        // 3300 ms, both before the dialog closes at 3500 ms. The show fragment therefore already
        // exists when the user first taps it.
        YiMiBaController.MainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showTab(TAB_SHOW);
            }
        }, 500);
        YiMiBaController.MainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showTab(TAB_CHOICE);
            }
        }, 3300);
    }

    /**
     * Chatroom input extensions are limited to image and camera. The connection and current-user
     * setup happen only for a logged-in user, and a null avatar becomes a null portrait uri.
     */
    private void initRongIM() {
        InputProvider.ExtendProvider[] provider = {
                new ImageInputProvider(RongContext.getInstance()),
                new CameraInputProvider(RongContext.getInstance()),
        };
        RongIM.resetInputExtensionProvider(Conversation.ConversationType.CHATROOM, provider);
        // getUserInfo returns null and fetches the user asynchronously. The result reaches RongIM
        // later through refreshUserInfoCache in serviceSuccess.
        RongIM.setUserInfoProvider(this, true);
        LoginUser loginUser = controller.getLoginUser();
        if (loginUser.isLogin()) {
            rongImConnect(loginUser.getRongcloudImToken());
            Uri uri = loginUser.getAvatar() == null ? null : Uri.parse(loginUser.getAvatar());
            RongIM.getInstance().setCurrentUserInfo(new UserInfo(loginUser.getId() + "", loginUser.getNickname(), uri));
            // Attaching user info to sent messages lets msgHandler read the sender's name and
            // portrait from getUserInfo, before it falls back to the JSON extra.
            RongIM.getInstance().setMessageAttachedUserInfo(true);
        }
    }

    private void checkVersion() {
        // Uses the same 3500 ms delay as the dialog dismissal, so the update prompt appears after
        // the splash. The answer arrives in serviceSuccess as VERSION_UPDATE.
        YiMiBaController.MainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                controller.getServiceManager().getSettingService().versionUpdate(HomeActivity.this);
            }
        }, 3500);
    }

    private void showTab(int tab) {
        // Tapping the show tab while it is already selected hides the footer and shows the
        // fragment's exit button. Back in onKeyUp, or postAction(ShowFragment.EXIT_SHOW), restores the footer.
        if (selectTab == TAB_SHOW && selectTab == tab) {
            mFootHomeLayout.setVisibility(View.GONE);
            tabShowFragment.showExitBtn();
        } else {
            // Re-selecting the current tab (other than the show tab handled above) changes
            // nothing. A new selection re-colours every tab icon, and the text of the four tabs
            // that have a label.
            if (selectTab != tab) {
                selectTab = tab;
                mTabChoiceImg.setBackgroundResource(selectTab == TAB_CHOICE ? R.mipmap.icon_tab_choice_press : R.mipmap.icon_tab_choice);
                mTabNewestImg.setBackgroundResource(selectTab == TAB_NEWEST ? R.mipmap.icon_tab_newest_press : R.mipmap.icon_tab_newest);
                mTabRankingImg.setBackgroundResource(selectTab == TAB_RANKING ? R.mipmap.icon_tab_ranking_press : R.mipmap.icon_tab_ranking);
                mTabMyImg.setBackgroundResource(selectTab == TAB_MY ? R.mipmap.icon_tab_my_press : R.mipmap.icon_tab_my);
                mTabShowImg.setBackgroundResource(selectTab == TAB_SHOW ? R.mipmap.fabu : R.mipmap.xiuchang);

                mTabChoiceTxt.setTextColor(selectTab == TAB_CHOICE ? getColor(R.color.theme_bg) : getColor(R.color.black_40));
                mTabNewestTxt.setTextColor(selectTab == TAB_NEWEST ? getColor(R.color.theme_bg) : getColor(R.color.black_40));
                mTabRankingTxt.setTextColor(selectTab == TAB_RANKING ? getColor(R.color.theme_bg) : getColor(R.color.black_40));
                mTabMyTxt.setTextColor(selectTab == TAB_MY ? getColor(R.color.theme_bg) : getColor(R.color.black_40));

                switch (selectTab) {
                    case TAB_CHOICE://精选
                        if (tabChoiceFragment == null) {
                            addFragment(R.id.tab_fragment_layout, tabChoiceFragment = new RecordFragment(TAB_CHOICE));
                        } else {
                            showFragment(tabChoiceFragment);
                        }
                        break;
                    case TAB_NEWEST://最新
                        if (tabNewestFragment == null) {
                            addFragment(R.id.tab_fragment_layout, tabNewestFragment = new RecordFragment(TAB_NEWEST));
                        } else {
                            showFragment(tabNewestFragment);
                        }
                        break;
                    case TAB_RANKING://排行
                        if (tabRankingFragment == null) {
                            addFragment(R.id.tab_fragment_layout, tabRankingFragment = new RecordFragment(TAB_RANKING));
                        } else {
                            showFragment(tabRankingFragment);
                        }
                        break;
                    case TAB_MY://我的
                        if (tabMyFragment == null) {
                            addFragment(R.id.tab_fragment_layout, tabMyFragment = new MyFragment());
                        } else {
                            showFragment(tabMyFragment);
                        }
                        // On the My tab the pending hide timer is cancelled.
                        msgLayout.removeCallbacks(hideMsgRunnable);
                        break;
                    case TAB_SHOW://秀场
                        if (tabShowFragment == null) {
                            addFragment(R.id.tab_fragment_layout, tabShowFragment = new ShowFragment());
                        } else {
                            showFragment(tabShowFragment);
                            // A reused show fragment re-initialises its conversation on every
                            // revisit.
                            tabShowFragment.initConversation();
                        }
                        // Opening the show tab hides the banner on the next loop pass and sets
                        // msgState to MSG_GONE through hideMsgRunnable. It also clears the notify
                        // dot and drops queued banner messages.
                        msgLayout.post(hideMsgRunnable);
                        mShowNotify.setVisibility(View.GONE);
                        msgList.clear();
                        break;
                }
            }
        }
    }

    /**
     * 消息动画
     */
    private void msgInAnim() {
        // Slides curMsg up from inHeight to its resting place in 500 ms. Fill-after keeps it there
        // once the animation ends.
        TranslateAnimation inAnimation = new TranslateAnimation(0, 0, inHeight, 0);
        inAnimation.setFillAfter(true);
        inAnimation.setDuration(500);
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The head is the message just shown, so a size above 1 means another is waiting.
                // In that case the hide timer is pushed back 4000 ms and the out-animation starts.
                // Otherwise the cycle rests at MSG_END. The head is removed after either branch.
                // For example, with [A, B], A finishes sliding in and the out-animation starts,
                // then A is removed, leaving [B]. When the out-animation ends it shows B, and B's
                // in-animation ends with size 1, giving MSG_END and an empty list.
                if (msgList.size() > 1) {
                    msgLayout.removeCallbacks(hideMsgRunnable);
                    msgLayout.postDelayed(hideMsgRunnable, 4000);
                    msgOutAnim();
                } else {
                    msgState = MSG_END;
                }
                msgList.remove(0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        curMsg.startAnimation(inAnimation);
    }

    private void msgOutAnim() {
        // Holds the current message for 1000 ms, then slides it up by outHeight in 500 ms. The
        // head was already removed when the previous in-animation ended, so get(0) here is the
        // next message, which is loaded into the views and slid in.
        TranslateAnimation outAnimation = new TranslateAnimation(0, 0, 0, outHeight);
        outAnimation.setFillAfter(true);
        outAnimation.setDuration(500);
        outAnimation.setStartOffset(1000);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Msg msg = msgList.get(0);
                ImageLoader.getInstance().displayImage(msg.getAvatar(), mMsgAvatar, ImageLoaderUtil.createHeadOption(HomeActivity.this));
                msgTx.setText(msg.getName() + "：" + msg.getContent());
                msgInAnim();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        curMsg.startAnimation(outAnimation);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A hidden footer on the show tab means full-screen mode. Back restores the footer and
            // tells the fragment to leave.
            if (selectTab == TAB_SHOW && mFootHomeLayout.getVisibility() == View.GONE) {
                mFootHomeLayout.setVisibility(View.VISIBLE);
                tabShowFragment.postAction(ShowFragment.EXIT_SHOW);
            } else {
                // Otherwise this starts the launcher rather than calling super, so the activity is
                // not finished. Returning true consumes the key either way.
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addCategory(Intent.CATEGORY_HOME);
                startActivity(i);
            }
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        // Every tab tap, and a tap on the banner, stops both the audio and the video player after
        // switching tabs. Tapping the banner opens the show tab.
        switch (v.getId()) {
            case R.id.tab_choice_layout://精选
                showTab(TAB_CHOICE);
                controller.getMediaPlayerManager().stop();
                controller.getVideoPlayManager().stop();
                break;
            case R.id.tab_newest_layout://最新
                showTab(TAB_NEWEST);
                controller.getMediaPlayerManager().stop();
                controller.getVideoPlayManager().stop();
                break;
            case R.id.tab_xiuchang_layout://秀场
                showTab(TAB_SHOW);
                controller.getMediaPlayerManager().stop();
                controller.getVideoPlayManager().stop();
                break;
            case R.id.tab_ranking_layout://排行
                showTab(TAB_RANKING);
                controller.getMediaPlayerManager().stop();
                controller.getVideoPlayManager().stop();
                break;
            case R.id.tab_my_layout://我的
                showTab(TAB_MY);
                controller.getMediaPlayerManager().stop();
                controller.getVideoPlayManager().stop();
                break;
            case R.id.msgLayout:
                showTab(TAB_SHOW);
                controller.getMediaPlayerManager().stop();
                controller.getVideoPlayManager().stop();
                break;
        }
    }

    /**
     * Posted 4000 ms after a banner cycle starts and rescheduled when a new cycle begins. Setting
     * MSG_GONE makes the next message show the layout from scratch.
     */
    private Runnable hideMsgRunnable = new Runnable() {
        @Override
        public void run() {
            msgLayout.setVisibility(View.GONE);
            msgState = MSG_GONE;
        }
    };

    private void rongImConnect(String token) {
        // An incorrect token asks the auth service for a new one. The service answers in
        // serviceSuccess with RONGCLOUD, which calls this method again with the returned token.
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                YiMiBaController.getInstance().getServiceManager().getAasService().updateToken(HomeActivity.this);
            }

            @Override
            public void onSuccess(String userId) {
                // Only a successful connect marks the login user as connected.
                YiMiBaController.getInstance().getLoginUser().setConnect(true);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    @Override
    public void serviceBefore(boolean isToastErr, int actionType, Object bandObj) {

    }

    @Override
    public void serviceSuccess(int actionType, Object bandObj, Object returnObj) {
        switch (actionType) {
            case ActionType.UserType.GET_USER_SIMPLE_INFO://请求信息
                // Answer to the request made in getUserInfo. The fetched name and avatar, or a
                // null uri when there is no avatar, replace RongIM's cached entry.
                User user = (User) returnObj;
                if (user.getAvatar() == null) {
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(user.getId() + "", user.getNickname(), null));
                } else {
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(user.getId() + "", user.getNickname(), Uri.parse(user.getAvatar())));
                }
                break;
            case ActionType.SettingType.VERSION_UPDATE: {
                // A null result skips the version check.
                if (returnObj != null) {
                    controller.checkVersion((Version) returnObj, this, false);
                }
                break;
            }
            case ActionType.AasType.RONGCLOUD:
                rongImConnect((String) returnObj);
                break;
        }
    }

    @Override
    public void serviceFailure(int actionType, int errorCode, Object bandObj) {

    }

    /**
     * Created on the activity's thread and bound to its looper, so handleMessage can touch the
     * banner views that onReceived must not.
     */
    private Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            io.rong.imlib.model.Message message = (io.rong.imlib.model.Message) msg.obj;
            // Both switches in the "show" preferences default to true when they have never been
            // saved.
            SharedPreferences sp = getSharedPreferences("show", MODE_PRIVATE);
            boolean notifySwitch = sp.getBoolean("notifySwitch", true);
            boolean scrollSwitch = sp.getBoolean("scrollSwitch", true);
            // The notify dot appears for any message unless the show tab is already open.
            if (notifySwitch && selectTab != TAB_SHOW) {
                mShowNotify.setVisibility(View.VISIBLE);
            }
            // Banners appear only off the My and Show tabs and only with the scroll switch on.
            // Message types other than text, image and voice keep an empty extra and no content.
            if ((selectTab != TAB_MY && selectTab != TAB_SHOW) && scrollSwitch) {
                MessageContent messageContent = message.getContent();
                Msg newMsg = new Msg();
                String extra = "";
                if (messageContent instanceof TextMessage) {
                    TextMessage textMessage = (TextMessage) messageContent;
                    newMsg.setContent(textMessage.getContent());
                    extra = textMessage.getExtra();
                }
                if (messageContent instanceof ImageMessage) {
                    newMsg.setContent("[图片]");
                    ImageMessage imageMessage = (ImageMessage) messageContent;
                    extra = imageMessage.getExtra();
                }
                if (messageContent instanceof VoiceMessage) {
                    newMsg.setContent("[语音]");
                    VoiceMessage voiceMessage = (VoiceMessage) messageContent;
                    extra = voiceMessage.getExtra();
                }

                // Sender details come from the user info attached to the message when present.
                // Otherwise they come from the "icon" and "name" keys of the message's JSON extra.
                UserInfo userInfo = messageContent.getUserInfo();
                if (userInfo != null) {
                    newMsg.setAvatar(userInfo.getPortraitUri() == null ? null : userInfo.getPortraitUri().toString());
                    newMsg.setName(userInfo.getName());
                } else {
                    JSONObject jsonObject = IJsonUtil.newJSONObject(extra);
                    String avatar = IJsonUtil.getString("icon", jsonObject);
                    String name = IJsonUtil.getString("name", jsonObject);
                    newMsg.setAvatar(avatar);
                    newMsg.setName(name);
                }


                msgList.add(newMsg);
                // In MSG_START the message only waits in the queue until the running in-animation
                // ends. In MSG_END the previous message was already removed, so restarting the
                // timer and sliding out brings this one in. In MSG_GONE the views are filled
                // directly, the in-animation runs and the banner hides after 4000 ms.
                switch (msgState) {
                    case MSG_START:
                        return;
                    case MSG_END:
                        msgState = MSG_START;
                        msgLayout.removeCallbacks(hideMsgRunnable);
                        msgLayout.postDelayed(hideMsgRunnable, 4000);
                        msgOutAnim();
                        break;
                    case MSG_GONE:
                        msgLayout.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(newMsg.getAvatar(), mMsgAvatar, ImageLoaderUtil.createHeadOption(HomeActivity.this));
                        msgTx.setText(newMsg.getName() + "：" + newMsg.getContent());
                        msgState = MSG_START;
                        msgInAnim();
                        msgLayout.postDelayed(hideMsgRunnable, 4000);
                        break;
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 5000 carries a content uri in data, which is resolved to a file path and opened
        // in the publish screen. A missing data leaves nothing to publish.
        if (requestCode == 5000) {
            if (data != null) {
                Uri imgUri = data.getData();
                String imagePath = IFileUtil.getRealFilePath(this, imgUri);
                PublishPhotoActivity.startActivity(this, imagePath);
            }
        } else if (requestCode == 5001) {
            // For the camera request, an empty output file means no photo was saved. The uri
            // created for it is then deleted from the content resolver.
            if (!IFileUtil.isEmptyFile(tackPhoto.cameraFilePath)) {
                PublishPhotoActivity.startActivity(this, tackPhoto.cameraFilePath);
            } else {
                if (tackPhoto.photoUri != null) {
                    getContentResolver().delete(tackPhoto.photoUri, null, null);
                }
            }
        }
    }

    public void tackPhoto(int flag) {
        // Starts the camera with request 5001 and fills tackPhoto with the paths that
        // onActivityResult reads.
        ICommonUtil.tackPhoto(this, 5001, tackPhoto);
    }

    @Override
    public boolean onReceived(io.rong.imlib.model.Message message, int i) {
        // Forwards the message to msgHandler so banner handling runs on the activity's thread.
        android.os.Message msg = msgHandler.obtainMessage();
        msg.obj = message;
        msg.sendToTarget();
        return false;
    }

    @Override
    public UserInfo getUserInfo(String userId) {
        // RongIM user ids are parsed as longs, so a non-numeric id throws here. The info is
        // requested asynchronously and null is returned at once.
        controller.getServiceManager().getUserService().getUserSimpleInfo(Long.parseLong(userId), this);
        return null;
    }

    @Override
    public void postAction(int action) {
        super.postAction(action);
        // EXIT_SHOW is the same action the show fragment receives on back. Here it restores the footer.
        if (action == ShowFragment.EXIT_SHOW) {
            mFootHomeLayout.setVisibility(View.VISIBLE);
        }
    }
}
