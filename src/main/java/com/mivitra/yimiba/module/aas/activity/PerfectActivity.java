/*
 * Profile completion for a user id passed in the launching intent. It collects a nickname, a
 * gender from the radio group and an optional avatar. The avatar comes from the camera or the
 * gallery, goes through a crop step and is saved as a JPEG in the SD image directory. On submit, a
 * chosen avatar is first uploaded to Qiniu and its URL put on the User before perfectInfo is
 * called; without an avatar, perfectInfo is called directly. A PERFECT success connects to RongIM
 * with the returned token, sets the chat user's info and closes the screen.
 */
package com.mivitra.yimiba.module.aas.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.framework.common.utils.ICommonUtil;
import com.framework.common.utils.IImageUtil;
import com.framework.common.utils.IStringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.framework.library.qiniu.QiniuUploadManager;
import com.framework.manager.ICacheManager;
import com.mivitra.yimiba.R;
import com.mivitra.yimiba.common.base.BaseActivity;
import com.mivitra.yimiba.common.bean.LoginUser;
import com.mivitra.yimiba.common.bean.QiniuUpload;
import com.mivitra.yimiba.common.bean.User;
import com.mivitra.yimiba.common.listener.ServiceListener;
import com.mivitra.yimiba.common.utils.ImageLoaderUtil;
import com.mivitra.yimiba.common.view.OperaterDialog;
import com.mivitra.yimiba.logic.YiMiBaController;
import com.mivitra.yimiba.common.listener.ServiceListener.ActionType;
import com.mivitra.yimiba.common.utils.Constants;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PerfectActivity extends BaseActivity implements ServiceListener, RadioGroup.OnCheckedChangeListener {

    /**
     * The three request codes let onActivityResult tell camera, gallery and crop results apart.
     * Both the camera and the gallery route feed the crop request.
     */
    public static final int   PERFECT_PHOTO_TAKE_PHOTO = 6000;
    public static final int   PERFECT_PHOTO_CHOOSE_IMG = 6001;
    public static final int   PERFECT_PHOTO_RESULT    = 6002;

    /**
     * Holds the cameraFilePath the camera writes to. onActivityResult reads it back because the
     * camera result is taken from that file.
     */
    private ICommonUtil.TackPhoto tackPhoto            = new ICommonUtil.TackPhoto();

    private EditText              nicknameEdit;
    private RadioGroup            genderRadio;
    private ImageView             avatarImg;
    /**
     * Set only after a cropped bitmap is saved. While it is empty, submit skips the upload.
     */
    private String                avatarImgPath;

    /**
     * Used as sent unless the radio group reports a change to the female button.
     */
    private int                   gender               = Constants.Gender.MALE;
    private long                  userId;

    /**
     * Puts the id under the "userId" extra, which initData reads back.
     */
    public static void startActivity(Context context, long userId) {
        Intent intent = new Intent(context, PerfectActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_perfect_layout);
    }

    @Override
    public void findView() {
        ((TextView) findViewById(R.id.title_txt)).setText("完善资料");

        TextView mRightTxt = (TextView) findViewById(R.id.right_txt);
        mRightTxt.setText("下一步");
        mRightTxt.setVisibility(View.VISIBLE);
        mRightTxt.setOnClickListener(this);

        nicknameEdit = (EditText) findViewById(R.id.perfect_nickname);
        genderRadio = (RadioGroup) findViewById(R.id.perfect_gender);
        avatarImg = (ImageView) findViewById(R.id.perfect_avatar);
        avatarImg.setOnClickListener(this);

        findViewById(R.id.left_btn).setOnClickListener(this);

        genderRadio.setOnCheckedChangeListener(this);
    }

    @Override
    public void initData() {
        // Expects the extras set by the static startActivity helper.
        userId = getIntent().getExtras().getLong("userId");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.perfect_avatar: {
                final OperaterDialog dialog = new OperaterDialog(this);
                List<OperaterDialog.OperaterItem> itemList = new ArrayList<>();
                // The ids 1 and 2 are matched in operater below to pick camera or gallery.
                itemList.add(dialog.new OperaterItem("拍照", 1));
                itemList.add(dialog.new OperaterItem("相册", 2));
                dialog.setItem(itemList, new OperaterDialog.OperaterListener() {
                    @Override
                    public void operater(int id) {
                        if (id == 1) {
                            ICommonUtil.tackPhoto(PerfectActivity.this, PERFECT_PHOTO_TAKE_PHOTO, tackPhoto);
                        } else if (id == 2) {
                            Intent intent = new Intent(Intent.ACTION_PICK, null);
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            startActivityForResult(intent, PERFECT_PHOTO_CHOOSE_IMG);
                        }

                        // The dialog is dismissed whichever item was chosen.
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
                break;
            case R.id.left_btn:
                finish();
                break;
            case R.id.right_txt: { // 下一步
                String name = nicknameEdit.getText().toString();
                if (IStringUtil.isNullOrEmpty(name)) {
                    showToast("请输入昵称");
                    return;
                }

                // Final so the upload callback can add the avatar URL to the same object before
                // submitting.
                final User user = new User();
                user.setId(userId);
                user.setNickname(name);
                user.setGender(gender);

                showProgressDialog();

                if (IStringUtil.isNullOrEmpty(avatarImgPath)) {
                    controller.getServiceManager().getAasService().perfectInfo(user, this);
                } else {
                    controller.getQiniuUploadManager().submitTask(
                            new QiniuUpload(Constants.QiniuOneLevelType.HEAD, avatarImgPath,
                                    new QiniuUploadManager.QiniuUploadCallback() {
                                        @Override
                                        public void completionCallback(boolean isSuccess, String url) {
                                            // On upload success the Qiniu URL becomes the avatar
                                            // and the profile is submitted. On failure no service
                                            // call follows, so the progress dialog is dismissed
                                            // here.
                                            if (isSuccess) {
                                                user.setAvatar(url);
                                                controller.getServiceManager().getAasService()
                                                        .perfectInfo(user, PerfectActivity.this);
                                            } else {
                                                dismissProgressDialog();
                                                showToast("用户头像上传失败...");
                                            }
                                        }
                                    }));
                }
            }
                break;
            default:
                break;
        }
    }

    @Override
    public void serviceBefore(boolean needLoad, int actionType, Object returnObj) {

    }

    @Override
    public void serviceSuccess(int actionType, Object bandObj, Object returnObj) {
        // Dismissed first, for any action type.
        dismissProgressDialog();

        switch (actionType) {
            case ActionType.AasType.PERFECT: {
                LoginUser loginUser = (LoginUser) returnObj;
                // The chat connection is attempted only when a token came back. The user info
                // below is set either way.
                if (!IStringUtil.isNullOrEmpty(loginUser.getRongcloudImToken())) {
                    rongImConnect(loginUser.getRongcloudImToken());
                }

                Uri uri = loginUser.getAvatar() == null ? null : Uri.parse(loginUser.getAvatar());
                RongIM.getInstance().setCurrentUserInfo(
                        new UserInfo("" + loginUser.getId(), loginUser.getNickname(), uri));
                RongIM.getInstance().setMessageAttachedUserInfo(true);
                showToast("完善资料成功");
                finish();
            }
                break;
            // This is the result of updateToken after a rejected token. It reconnects with the new
            // token.
            case ActionType.AasType.RONGCLOUD: {
                String rongcloudImToken = (String) returnObj;
                rongImConnect(rongcloudImToken);
            }
                break;
            default:
                break;
        }
    }

    /**
     * Unlike the login screen's version, a successful connect here only marks the user as
     * connected, because the PERFECT success already showed its toast and finished the screen.
     */
    private void rongImConnect(String rongcloudImToken) {
        RongIM.connect(rongcloudImToken, new RongIMClient.ConnectCallback() {

            @Override
            public void onSuccess(String userId) {
                YiMiBaController.getInstance().getLoginUser().setConnect(true);
            }

            @Override
            public void onTokenIncorrect() {
                // Asks for a fresh token, which returns to serviceSuccess as RONGCLOUD.
                YiMiBaController.getInstance().getServiceManager().getAasService().updateToken(PerfectActivity.this);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    @Override
    public void serviceFailure(int actionType, int errorCode, Object returnObj) {
        // Dismissed for any action type. Only PERFECT failures show a message.
        dismissProgressDialog();

        switch (actionType) {
            case ActionType.AasType.PERFECT:
                showToast("完善资料失败");
                break;

            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Other ids leave the previous gender unchanged.
        switch (checkedId) {
            case R.id.radio_male:
                gender = Constants.Gender.MALE;
                break;

            case R.id.radio_female:
                gender = Constants.Gender.FEMALE;
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the avatar stays as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == PERFECT_PHOTO_CHOOSE_IMG) {
                if (data != null) {
                    Uri uri = data.getData();
                    // The picked image goes to cropping. The cropped result returns under
                    // PERFECT_PHOTO_RESULT.
                    IImageUtil.startPhotoZoom(uri, PERFECT_PHOTO_RESULT, this);
                }
            } else if (requestCode == PERFECT_PHOTO_TAKE_PHOTO) {
                // 照相结果回调
                File resultFile = new File(tackPhoto.cameraFilePath);
                // The camera result is read from the file path stored in tackPhoto, not from the
                // returned intent.
                IImageUtil.startPhotoZoom(Uri.fromFile(resultFile), PERFECT_PHOTO_RESULT, this);
            } else if (requestCode == PERFECT_PHOTO_RESULT) {
                // 裁图结果回调
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap bitmap = extras.getParcelable("data");
                        if (bitmap != null) {
                            // The current time in milliseconds names the file, so each new crop
                            // gets a new file and the latest path replaces avatarImgPath.
                            String filename = System.currentTimeMillis() + ".jpg";
                            avatarImgPath = ICacheManager.SD_IMAGE_DIR + "/" + filename;
                            IImageUtil.saveImage(bitmap, avatarImgPath);
                            // Shows the saved file through a file-scheme URI with the circular
                            // display option, so the preview is the image that will be uploaded.
                            ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(avatarImgPath),
                                    avatarImg, ImageLoaderUtil.createCircleOption(this));
                        }
                    }
                }
            }
        }
    }

}
