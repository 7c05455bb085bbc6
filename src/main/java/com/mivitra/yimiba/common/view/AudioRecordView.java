/*
 * A compound view that records microphone audio into an AMR file, plays it back, and hands the
 * file path to a listener on submit. initView switches it between three states, before recording,
 * recording and ended, by setting the visibility of every child. A Handler created with the view
 * drives two runnables that tick every 100 ms: one counts recording time and stops recording at
 * the limit, the other advances the playback time and progress ring until stopPlay removes it.
 * Recording uses its own MediaRecorder, while playback and the hint sound go through the
 * controller's shared media player manager.
 */
package com.mivitra.yimiba.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.framework.common.utils.IFileUtil;
import com.framework.common.utils.ILog;
import com.framework.common.utils.IStringUtil;
import com.framework.common.view.RoundProgressBar;
import com.framework.manager.IMediaPlayerManager;
import com.mivitra.yimiba.R;
import com.mivitra.yimiba.logic.YiMiBaController;
import com.mivitra.yimiba.logic.manager.CacheManager;

import java.io.IOException;

public class AudioRecordView extends RelativeLayout implements View.OnClickListener {

    private Context mContext;

    /** 录音最长时间 */
    public static final int RECORD_MAX_TIME = 120 * 1000; // 单位毫秒

    private Handler mHandler;

    /** 录音完成监听器 */
    private RecordAudioCompleteListener listener;

    private TextView mStartHintTxt;
    private RelativeLayout mRecordLayout;
    private Button mStartRecordBtn;

    private LinearLayout mRecordingHintLayout;

    private RelativeLayout mRecordingVolumeLeftLayout;
    private RelativeLayout mRecordingVolumeRightLayout;
    private TextView mRecordingVolumeLeftBg;
    private TextView mRecordingVolumeRightBg;

    private TextView mRecordingTimeTxt;
    private Button mStopRecordBtn;

    private RelativeLayout mPlayLayout;

    private TextView mPlayingTimeTxt;

    private Button mPlayBtn;
    private Button mStopPlayBtn;

    private LinearLayout mBottomLayout;
    private Button mCancelBtn;
    private Button mSubmitBtn;

    private RoundProgressBar roundProgressBar;

    // ////////////////////////////////////
    // 录音
    // ////////////////////////////////////
    private MediaRecorder mRecorder;
    private long startRecordTime;
    private long stopRecordTime;
    /** 最终录音文件路径 */
    private String recordingFile;

    // ////////////////////////////////////
    // 显示状态
    // ////////////////////////////////////
    /** 当前状态实际 0 ：初始化，开始，1：正在录制，2：播放、提交、取消 */
    public final int TYPE_RECORD_BEFORE = 0;// 未开始
    public final int TYPE_RECORDING = 1;// 录制中
    public final int TYPE_RECORD_END = 2;// 已结束

    /** 当前viewType */
    public int viewType;

    // ////////////////////////////////////
    // 录制声音大小时间等
    // ////////////////////////////////////

    private int indexRecord = 0;
    /**
     * Elapsed time is counted from ticks, not the clock, while the length used for playback
     * progress comes from System.currentTimeMillis in startRecording and stopRecording.
     */
    Runnable recordTimeRunnable = new Runnable() {

        @Override
        public void run() {
            int time = (++indexRecord) * 100;
            if (time <= RECORD_MAX_TIME) {
                mRecordingTimeTxt.setText(replaceTime(time));
                // The playback time label also gets the recorded time, so once recording ends it
                // shows the total length until playback starts.
                mPlayingTimeTxt.setText(replaceTime(time));
                mHandler.postDelayed(recordTimeRunnable, 100);
            } else {
                stopRecording();
            }
        }
    };

    // ////////////////////////////////////
    // 播放
    // ////////////////////////////////////
    private int indexPlay = 0;
    Runnable playTimeRunnable = new Runnable() {

        @Override
        public void run() {
            int time = (++indexPlay) * 100;
            // total is the wall-clock recording length in ms; stopRecording only reaches the ended
            // state when it exceeds 1000, so it is never zero here.
            long total = stopRecordTime - startRecordTime;
            // time * 100 / total is long division and truncates, e.g. 700 ms into a 3,000 ms
            // recording gives 70,000 / 3,000 = 23 percent.
            int percent = (int) Math.ceil(time * 100 / total);
            roundProgressBar.setProgress(percent);
            mPlayingTimeTxt.setText(replaceTime(time));
            // Reposts with no end check; only stopPlay removes it, which runs from the stop
            // button, cancel, playback completion or a playback error.
            mHandler.postDelayed(playTimeRunnable, 100);
        }
    };

    public AudioRecordView(Context context) {
        this(context, null);
        mContext = context;
    }

    public AudioRecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    /**
     * The other two constructors delegate here. findView must run before initView, because
     * initView sets the visibility of the fields findView assigns.
     */
    public AudioRecordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        mContext = context;
        mHandler = new Handler();
        inflate(context, R.layout.recorder_audio_view, this);
        findView();
        initView(TYPE_RECORD_BEFORE);
    }

    private void findView() {
        mStartHintTxt = (TextView) this.findViewById(R.id.record_start_hint);
        mRecordingHintLayout = (LinearLayout) this.findViewById(R.id.recording_hint_layout);
        mRecordingVolumeLeftLayout = (RelativeLayout) this.findViewById(R.id.recording_volume_left);
        mRecordingVolumeRightLayout = (RelativeLayout) this.findViewById(R.id.recording_volume_right);
        mRecordingVolumeLeftBg = (TextView) this.findViewById(R.id.recording_volume_left_bg);
        mRecordingVolumeRightBg = (TextView) this.findViewById(R.id.recording_volume_right_bg);
        mRecordingTimeTxt = (TextView) this.findViewById(R.id.recording_time);
        mRecordLayout = (RelativeLayout) this.findViewById(R.id.record_layout);
        mStartRecordBtn = (Button) this.findViewById(R.id.btn_start_record);
        mStopRecordBtn = (Button) this.findViewById(R.id.btn_stop_record);
        mPlayingTimeTxt = (TextView) this.findViewById(R.id.playing_time);
        mPlayLayout = (RelativeLayout) this.findViewById(R.id.paying_layout);
        mPlayBtn = (Button) this.findViewById(R.id.btn_play);
        mStopPlayBtn = (Button) this.findViewById(R.id.btn_stop_play);
        mBottomLayout = (LinearLayout) this.findViewById(R.id.bottom_layout);
        mCancelBtn = (Button) this.findViewById(R.id.cancel_btn);
        mSubmitBtn = (Button) this.findViewById(R.id.submit_btn);
        roundProgressBar = (RoundProgressBar) this.findViewById(R.id.roundProgressBar);

        mStartRecordBtn.setOnClickListener(this);
        mStopRecordBtn.setOnClickListener(this);
        mPlayBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
        mStopPlayBtn.setOnClickListener(this);
    }

    /**
     * type is 0, 1 or 2, matching TYPE_RECORD_BEFORE, TYPE_RECORDING and TYPE_RECORD_END; e.g. 2
     * shows the play layout, play button, playing time and bottom buttons and hides the record
     * layout.
     */
    private void initView(int type) {
        this.viewType = type;
        mStartHintTxt.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        mRecordingHintLayout.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        mPlayingTimeTxt.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        mRecordLayout.setVisibility(type == 0 || type == 1 ? View.VISIBLE : View.GONE);
        mStartRecordBtn.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        mStopRecordBtn.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        mPlayLayout.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        mPlayBtn.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        mStopPlayBtn.setVisibility(View.GONE);
        mBottomLayout.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                cancel();
                break;
            case R.id.btn_start_record:
                // A failure to play the hint sound is only printed and does not keep recording
                // from starting; the stop case handles it the same way.
                try {
                    YiMiBaController.getInstance().getMediaPlayerManager()
                            .playByRawId(mContext, R.raw.recorder_hint);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                startRecording();
                break;
            case R.id.btn_stop_record:
                try {
                    YiMiBaController.getInstance().getMediaPlayerManager()
                            .playByRawId(mContext, R.raw.recorder_hint);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                stopRecording();
                break;
            case R.id.btn_play:
                startPlay();
                break;
            case R.id.btn_stop_play:
                stopPlay();
                break;
            case R.id.submit_btn:
                // The submit button sits in the bottom layout, which is visible only in the ended
                // state; with no listener set, submit does nothing.
                if (listener != null) {
                    listener.complete(recordingFile);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reached from the cancel button and from stopRecording when a recording is too short; it
     * returns to the first state and deletes the recorded file.
     */
    private void cancel() {
        // A playback in progress stops first.
        if (mStopPlayBtn.getVisibility() == View.VISIBLE) {
            stopPlay();
        }
        initView(TYPE_RECORD_BEFORE);
        IFileUtil.deleteFile(recordingFile);
    }

    private void startPlay() {
        if (!IStringUtil.isNullOrEmpty(recordingFile)) {
            mStopPlayBtn.setVisibility(View.VISIBLE);
            mPlayBtn.setVisibility(View.GONE);
            indexPlay = 0;
            try {
                YiMiBaController.getInstance().getMediaPlayerManager().playByPath(recordingFile);
                YiMiBaController.getInstance().getMediaPlayerManager()
                        .setListener(new IMediaPlayerManager.MediaPlayerOnCompletionListener() {

                            @Override
                            public void onPlayCompletion() {
                                roundProgressBar.setProgress(100);
                                stopPlay();
                            }
                        });
                mHandler.postDelayed(playTimeRunnable, 100);
            } catch (Exception e) {
                e.printStackTrace();
                stopPlay();
            }
        }
    }

    private void stopPlay() {
        // Removing the pending tick first keeps the ring from moving after playback stops; the
        // ring is then reset to 0.
        mHandler.removeCallbacks(playTimeRunnable);
        mStopPlayBtn.setVisibility(View.GONE);
        mPlayBtn.setVisibility(View.VISIBLE);
        YiMiBaController.getInstance().getMediaPlayerManager().stop();
        roundProgressBar.setProgress(0);
    }

    @SuppressLint("InlinedApi")
    public void startRecording() {
        initView(TYPE_RECORDING);
        try {
            // The file is named by the current time in ms with an .amr suffix inside the cache
            // audio directory, so each recording gets a new path.
            recordingFile = CacheManager.SD_AUDIO_DIR + "/" + System.currentTimeMillis() + ".amr";
            // MediaRecorder needs this order: audio source, then output format, then output file
            // and encoder, then prepare and start.
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setOutputFile(recordingFile);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

            try {
                mRecorder.prepare();
            } catch (IOException e) {
                // A failed prepare is only logged. start() then throws into the outer catch, so
                // the timer below never starts and the view goes back to its first state.
                ILog.e("recordAudioView", "prepare() failed");
            }
            mRecorder.start();
            startRecordTime = System.currentTimeMillis();
            indexRecord = 0;
            mHandler.postDelayed(recordTimeRunnable, 100);
        } catch (Exception e) {
            e.printStackTrace();
            // Releases the half-built recorder so the microphone is not held after a failure.
            if (mRecorder != null) {
                mRecorder.release();
                mRecorder = null;
            }
            initView(TYPE_RECORD_BEFORE);
            Toast.makeText(mContext, "录音失败", Toast.LENGTH_SHORT).show();
        }
    }

    public void stopRecording() {
        // Called from the stop button and from the tick at the time limit; the pending tick is
        // removed first so it cannot call this again.
        mHandler.removeCallbacks(recordTimeRunnable);
        stopRecordTime = System.currentTimeMillis();
        try {
            // Stop errors are only printed. The recorder is released either way, and the state
            // change below runs either way.
            mRecorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mRecorder != null) {
                mRecorder.release();
                mRecorder = null;
            }
        }
        // Recordings of 1000 ms or less are discarded through cancel: 800 ms shows the too-short
        // toast and deletes the file, while 1500 ms moves to the ended state. The duration 0
        // passed to the toast equals Toast.LENGTH_SHORT.
        if (stopRecordTime - startRecordTime <= 1000) {
            Toast.makeText(mContext, "录音时间太短", 0).show();
            cancel();
        } else {
            initView(TYPE_RECORD_END);
        }
    }

    /**
     * Only one listener is held; a later call replaces the earlier one, and null makes submit do
     * nothing.
     */
    public void setRecordAudioCompleteListener(RecordAudioCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * Formats milliseconds as minutes:seconds with two-digit seconds, e.g. 65,300 ms gives a = 65,
     * m = 1, s = 5 and the text 1:05, and 120,000 ms gives 2:00.
     */
    private String replaceTime(int time) {

        int a = (int) (time / 1000);
        int m = (int) Math.ceil(a / 60);
        int s = a % 60;
        return String.valueOf(m) + ":" + (s <= 9 ? "0" + s : s);
    }

    // ////////////////////////////////////
    // Inner Interface
    // ////////////////////////////////////

    /** 录音完成 */
    public interface RecordAudioCompleteListener {
        /**
         * 录音完成
         */
        public void complete(String path);

    }
}
