/*
 * Runs the flight-control screen: it shows the video from the OpenGL base activity, turns
 * telemetry from two callbacks (data and onCbData) into on-screen indicators, a text log and a
 * flight record, and sends commands through worker threads it creates only when needed. Delayed UI
 * steps go through myHandler as messages: the gesture countdown, the photo flash, resetting the
 * takeoff and landing flags, and closing the send thread. Much of the state lives in view tags, so
 * initView must set every tag before the first click handler casts one. onCreate binds the views,
 * builds followView in initView, and only then attaches the frame and follow listeners in
 * initYuvListener.
 */
package com.valdelix.macrochip.sj.gps.pro.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fh.lib.PlayInfo;
import com.photoalbum.activity.MediaActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.valdelix.baselibrary.activity.LogListActivity;
import com.valdelix.baselibrary.base.BaseOpenGlActivity;
import com.valdelix.baselibrary.listeners.AnalysisListener;
import com.valdelix.baselibrary.opengles.GLFrameRenderer;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.utils.FunctionUtils;
import com.valdelix.baselibrary.utils.LogRecordUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.SoundPoolUtil;
import com.valdelix.baselibrary.utils.ViewUtils;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.baselibrary.widgets.SlideUnLockView;
import com.valdelix.macrochip.sj.gps.pro.R;
import com.valdelix.macrochip.sj.gps.pro.app.MyApplication;
import com.valdelix.macrochip.sj.gps.pro.flightRecord.dao.FlightDao;
import com.valdelix.macrochip.sj.gps.pro.flightRecord.model.FlightBean;
import com.valdelix.macrochip.sj.gps.pro.flightRecord.ui.MainActivity;
import com.valdelix.macrochip.sj.gps.pro.thread.DetectorHandThread;
import com.valdelix.macrochip.sj.gps.pro.thread.SendControlThread;
import com.valdelix.macrochip.sj.gps.pro.thread.SendFollowThread;
import com.valdelix.macrochip.sj.gps.pro.thread.TrackThread;
import com.valdelix.macrochip.sj.gps.pro.utils.ElectricityUtils;
import com.valdelix.macrochip.sj.gps.pro.utils.FollowUtils;
import com.valdelix.macrochip.sj.gps.pro.utils.SharedPreferencesUtils;
import com.valdelix.macrochip.sj.gps.pro.utils.TransformationUtils;
import com.valdelix.macrochip.sj.gps.pro.view.FollowView;
import com.valdelix.macrochip.sj.gps.pro.view.SettingPopupWindow;
import com.valdelix.macrochip.sj.gps.pro.view.UnLookDialog;
import com.ws.maplibrary.CustomMapView;
import com.ws.maplibrary.model.LngLat;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * View tags act as the screen's state flags. recVideoBtn, goHomeBtn, trackBtn, audioRecordBtn,
 * mapZoomBtn and logScrollBtn hold booleans. mapTypeBtn holds 0 or 1, and planeVIv holds the
 * battery level from 1 to 6. gpsFollowBtn has two tags: the default one means follow is on, and
 * the one keyed by R.id.gps_follow_btn marks a user click made since the last follow-status
 * report.
 */
@SuppressWarnings("All")
public class ControlActivity extends BaseOpenGlActivity implements AnalysisListener, View.OnClickListener {

    // UI
    @BindView(R.id.background_iv)
    ImageView backgroundIv;
    @BindView(R.id.hand_count_down_tv)
    TextView handCountDownTv;
    @BindView(R.id.back_btn)
    CustomButton backBtn;
    @BindView(R.id.flight_record_btn)
    CustomButton flightRecordBtn;
    @BindView(R.id.gps_status_iv)
    ImageView gpsStatusIv;
    @BindView(R.id.remote_control_v_iv)
    ImageView remoteControlVIv;
    @BindView(R.id.plane_v_iv)
    ImageView planeVIv;
    @BindView(R.id.setting_btn)
    CustomButton settingBtn;
    @BindView(R.id.control_layout1)
    LinearLayout controlLayout1;
    @BindView(R.id.album_btn)
    CustomButton albumBtn;
    @BindView(R.id.photo_btn)
    CustomButton photoBtn;
    @BindView(R.id.rec_video_btn)
    CustomButton recVideoBtn;
    @BindView(R.id.control_layout2)
    LinearLayout controlLayout2;
    @BindView(R.id.audio_record_btn)
    CustomButton audioRecordBtn;
    @BindView(R.id.vr_btn)
    CustomButton vrBtn;
    @BindView(R.id.rev_btn)
    CustomButton revBtn;
    @BindView(R.id.show_control_btn)
    CustomButton showControlBtn;

    @BindView(R.id.plane_alert_tv)
    TextView planeAlertTv;
    @BindView(R.id.plane_distance_info_tv)
    TextView planeDistanceInfoTv;
    @BindView(R.id.stream_info_tv)
    TextView streamInfoTv;

    @BindView(R.id.to_fly_btn)
    CustomButton toFlyBtn;
    @BindView(R.id.to_land_btn)
    CustomButton toLandBtn;
    @BindView(R.id.go_home_btn)
    CustomButton goHomeBtn;
    @BindView(R.id.detector_hand_btn)
    CustomButton detectorHandBtn;
    @BindView(R.id.track_btn)
    CustomButton trackBtn;
    @BindView(R.id.show_follow_btn)
    CustomButton showFollowBtn;

    @BindView(R.id.map_show_btn)
    CustomButton mapShowBtn;
    @BindView(R.id.map_zoom_btn)
    CustomButton mapZoomBtn;
    @BindView(R.id.map_type_btn)
    CustomButton mapTypeBtn;
    @BindView(R.id.delete_marker_btn)
    Button deleteMarkerBtn;
    @BindView(R.id.delete_single_marker_btn)
    Button deleteSingleMarkerBtn;
    @BindView(R.id.marker_send_btn)
    Button markerSendBtn;
    @BindView(R.id.gps_follow_btn)
    CustomButton gpsFollowBtn;
    @BindView(R.id.map_layout)
    CustomMapView mapLayout;

    @BindView(R.id.log_control_layout)
    LinearLayout logControlLayout;
    @BindView(R.id.close_log_btn)
    Button closeLogBtn;
    @BindView(R.id.clean_log_btn)
    Button cleanLogBtn;
    @BindView(R.id.show_log_btn)
    Button showLogBtn;
    @BindView(R.id.log_scroll_btn)
    Button logScrollBtn;
    @BindView(R.id.log_tv)
    TextView logTv;
    @BindView(R.id.log_sv)
    ScrollView logSv;

    //SETTING
    private SettingPopupWindow settingPopupWindow;

    /**
     * Null means gesture detection is off. The thread is created only after a slide-to-unlock and
     * is given myHandler, so its DETECTOR_HAND_* messages come back through handleMessage.
     */
    private DetectorHandThread detectorHandThread;//手势识别线程

    /**
     * Created lazily by startSendControl and dropped by realCloseSendControl, so it is null
     * whenever no command needs repeated sending. This is why most callers check it for null
     * first.
     */
    private SendControlThread sendControlThread;//遥控器控制数据发送线程
    /**
     * Built and started locating in initView and set to null only in onDestroy, so click and
     * callback code uses it without a null check.
     */
    private SendFollowThread sendFollowThread;


    private FollowView followView;
    /**
     * Null while on-screen target tracking is off. It receives every video frame and reports back
     * through myHandler with FOLLOW_LOST, FOLLOW_RECT and FOLLOW_RUN_TIME.
     */
    private TrackThread trackThread;//跟随线程
    /**
     * Loaded from R.array.prompt in initView and indexed by the error code in the
     * CB_TYPE_UPDATE_FLY_INFO_0C branch. Index 6 is also the text set when the dialog is
     * dismissed.
     */
    private String[] prompt;//错误提示
    private AlertDialog promptDialog;

    /**
     * Scale factors between screen pixels and the 1280x720 frame that trackThread works on. Zero
     * means they have not been computed yet; the first target selection fills them in. Example: a
     * screen width of 1920 gives 1280/1920 ≈ 0.667, so a 300 px drag becomes 200 px in frame
     * space.
     */
    private double coefficientX = 0;
    private double coefficientY = 0;

    /**
     * Indexed directly by the GPS status byte, so only values 0 to 3 change the icon. The handler
     * skips any other value.
     */
    private static final int[] GPS_STATUS_RES = {R.drawable.ic_gps_0
            , R.drawable.ic_gps_1, R.drawable.ic_gps_2, R.drawable.ic_gps_3};//GPS信号resId

    /**
     * Type codes matched against the type argument of onCbData and data. The public ones are
     * visible to other classes.
     */
    public static final int CB_TYPE_UPDATE_FLY_INFO_07 = 167;
    public static final int CB_TYPE_UPDATE_FLY_INFO_08 = 168;
    public static final int CB_TYPE_UPDATE_FLY_INFO_05 = 165;
    public static final int CB_TYPE_UPDATE_FLY_INFO_04 = 164;
    public static final int CB_TYPE_UPDATE_FLY_INFO_03 = 163;
    private static final int CB_TYPE_UPDATE_FLY_INFO_0C = 172;
    private static final int CB_TYPE_UPDATE_FLY_INFO_0B = 171;
    private static final int CB_TYPE_UPDATE_FLY_INFO_GPS = 208;
    /**
     * The distance code is handled in data(), while NOTIFY_TYPE_STREAM_INFO serves as the handler
     * message code for the stream text.
     */
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_DISTANCE = 2017;
    public static final int NOTIFY_TYPE_STREAM_INFO = 2018;
    private static final int CB_TYPE_UPDATE_FLY_INFO_PLANE_V = 215;
    private static final int CB_TYPE_UPDATE_FLY_INFO_CONTROL_V = 216;
    private static final int CB_TYPE_UPDATE_FLY_INFO_LON = 209;
    private static final int CB_TYPE_UPDATE_FLY_INFO_LAT = 210;
    private static final int CB_TYPE_UPDATE_FLY_INFO_ANGLE = 217;

    /**
     * Sliding window holding the last three status bytes (bytes[8]) of distance packets. Only
     * three 0x0F values in a row reset the readout to zeros.
     */
    private List<Byte> flyInfoDistanceStats = new ArrayList<>();

    /**
     * Message codes that myHandler posts to itself to run delayed UI steps on its own thread.
     */
    private static final int NOTIFY_HIDE_BACKGROUND = 2004;
    private static final int NOTIFY_UPDATE_FLY_ALERT = 2006;
    private static final int NOTIFY_HIDE_FLY_ALERT = 2007;

    private static final int NOTIFY_TO_FLY = 2008;
    private static final int NOTIFY_TO_LAND = 2009;
    private static final int NOTIFY_TO_STOP = 2010;
    private static final int NOTIFY_CLOSE_SEND_CONTROL = 2011;
    private static final int NOTIFY_PHOTO = 2012;
    private static final int NOTIFY_CONTINUE_DETECTOR = 2013;
    private static final int NOTIFY_CLEAN_FOLLOW_RECT = 2014;

    // 手势识别线程与跟随线程回传的消息
    private static final int DETECTOR_HAND_TIME_INFO = 180501;
    /**
     * Codes returned by the worker threads, which get myHandler as their target.
     */
    private static final int DETECTOR_HAND_VIDEO = 180502;
    private static final int FOLLOW_LOST = 180600;
    private static final int FOLLOW_RECT = 180601;
    private static final int FOLLOW_RUN_TIME = 180602;


    /**
     * Decoded from float bits in onCbData. Zero means no fix has arrived yet; isFlying and the
     * takeoff marker treat zero as unknown.
     */
    private double nowPlaneLon = 0;
    private double nowPlaneLat = 0;
    private float nowPlaneAngle = 0;

    /**
     * Counters for the hidden multi-tap gestures on the GPS and remote-control icons. A count
     * grows only while each tap comes within 1000 ms of the previous one.
     */
    private long gpsButtonClickTime = 0;
    private int gpsButtonClickCount = 0;

    private long remoteControlClickTime = 0;
    private int remoteControlClickCount = 0;

    /**
     * Time of the last accepted photo, used to skip photo requests less than 800 ms apart.
     */
    private long mPhotographLastTime;
    /**
     * Record of the current flight. It is created on the first telemetry or on takeoff, keeps the
     * highest distance, altitude and speed seen, and is saved and cleared when the plane stops.
     */
    private FlightBean flightBean;
    private FlightDao flightDao;

    /**
     * Latest plane and remote voltages, kept so both can be logged together whenever the remote
     * value arrives.
     */
    private float flyInfoControlV, flyInfoPlaneV;

    /**
     * Time of the last back press that showed the exit hint.
     */
    private long mExitTime;
    private AlertDialog noRemoteControlAd;

    private SharedPreferencesUtils sharedPreferencesUtils;

    /**
     * Becomes true when the user selects a target. FOLLOW_RECT steers rotation only while it is
     * true, and FOLLOW_LOST clears it.
     */
    private boolean isFollow = false;//是否跟随


    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NOTIFY_HIDE_BACKGROUND:
                    // The tag makes the fade run once. After the first hide the tag stays false,
                    // so later requests do nothing.
                    if ((boolean) backgroundIv.getTag()) {
                        backgroundIv.setTag(false);
                        ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(backgroundIv, "alpha", 1.0f, 0.0f);
                        hideAnimator.setDuration(1000);
                        hideAnimator.start();
                    }
                    break;
                case NOTIFY_TYPE_STREAM_INFO:
                    streamInfoTv.setText((String) msg.obj);
                    break;
                case NOTIFY_UPDATE_FLY_ALERT:
                    // The text is trimmed so the comparison and the switch ignore padding. It is
                    // logged only when it differs from what is already shown, which keeps repeated
                    // alerts out of the log.
                    String str = ((String) msg.obj).trim();

                    if (!str.equals(planeAlertTv.getText().toString())) {
                        addLog((String) msg.obj);
                    }
                    planeAlertTv.setText(str);
                    // Removing the pending hide first restarts the 5000 ms timer, so the alert
                    // stays up for 5 s after the latest message, not the first.
                    myHandler.removeMessages(NOTIFY_HIDE_FLY_ALERT);
                    myHandler.sendEmptyMessageDelayed(NOTIFY_HIDE_FLY_ALERT, 5000);
                    // Only the stop-return-home text leads to an action. It resets follow and
                    // return-home only if the return-home button is currently on.
                    switch (str) {
                        case "Stop return home":
                        case "停止返航":
                            if ((boolean) goHomeBtn.getTag())
                                setDefaultStatus();

                            break;
                        case "没有遥控器信号":
                            break;
                        case "Remote control connection fails":
                            break;

                    }

                    break;
                case NOTIFY_HIDE_FLY_ALERT:
                    planeAlertTv.setText("");
                    break;
                case NOTIFY_TO_FLY:
                    // Arrives 1000 ms after the takeoff unlock. It drops the takeoff value back to
                    // 0, re-enables the button, and asks for the send thread to close 500 ms
                    // later. closeSendControl keeps the thread if tracking or return-home is
                    // active.
                    if (sendControlThread != null)
                        sendControlThread.setToFlyValue(0x00);
                    toFlyBtn.setEnabled(true);
                    toFlyBtn.setBackgroundResource(R.drawable.ic_to_fly_off);
                    myHandler.removeMessages(NOTIFY_CLOSE_SEND_CONTROL);
                    myHandler.sendEmptyMessageDelayed(NOTIFY_CLOSE_SEND_CONTROL, 500);
                    break;

                case NOTIFY_TO_LAND:
                    // Same reset for landing. The landing unlock also queues a close at 1000 ms,
                    // which this message removes and replaces with one at +500 ms, so the close
                    // runs about 1500 ms after the unlock.
                    if (sendControlThread != null)
                        sendControlThread.setToLandValue(0x00);
                    toLandBtn.setEnabled(true);
                    toLandBtn.setBackgroundResource(R.drawable.ic_to_land_off);
                    myHandler.removeMessages(NOTIFY_CLOSE_SEND_CONTROL);
                    myHandler.sendEmptyMessageDelayed(NOTIFY_CLOSE_SEND_CONTROL, 500);
                    break;

                case NOTIFY_CLOSE_SEND_CONTROL:
                    closeSendControl();
                    break;
                case NOTIFY_PHOTO:
                    // Last step of the gesture countdown. It takes the photo through the button,
                    // so it shares the 800 ms limit, flashes a white overlay that fades from 0.9
                    // to 0 over 800 ms, and turns detection back on 1200 ms later.
                    photoBtn.callOnClick();
                    backgroundIv.setBackgroundColor(Color.WHITE);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(backgroundIv, "alpha", 0.9f, 0.0f);
                    animator.setDuration(800);
                    animator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            backgroundIv.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            backgroundIv.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    animator.start();
                    myHandler.sendEmptyMessageDelayed(NOTIFY_CONTINUE_DETECTOR, 1200);
                    break;
                case NOTIFY_CONTINUE_DETECTOR:
                    LogUtils.i("---clean---");
                    if (detectorHandThread != null) {
                        // Turns the detector back on and resets both hand values to -1 after a
                        // photo or video action, so the same gesture must be seen again before it
                        // fires.
                        detectorHandThread.setAction(true);

                        detectorHandThread.setNowHand(-1);
                        detectorHandThread.setLastHand(-1);
                    }
                    break;
                case NOTIFY_CLEAN_FOLLOW_RECT:

                    followView.cleanView();
                    break;
                case DETECTOR_HAND_VIDEO:
                    // A video gesture toggles recording like a button press, vibrates, plays a
                    // sound, and pauses detection for 3000 ms before turning it back on.
                    recVideoBtn.callOnClick();
                    vibrate();
                    SoundPoolUtil.play(getContext(), R.raw.video_rec);
                    myHandler.sendEmptyMessageDelayed(NOTIFY_CONTINUE_DETECTOR, 3000);
                    break;
                case DETECTOR_HAND_TIME_INFO:
                    SoundPoolUtil.play(getContext(), R.raw.countdown);


                    // The digit shrinks from 18x to 1x around its centre while fading out over 900
                    // ms. fillAfter keeps it hidden until the next digit starts.
                    AnimationSet set = new AnimationSet(true);
                    ScaleAnimation scaleAnimation = new ScaleAnimation(18f, 1f, 18f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    scaleAnimation.setDuration(900);
                    set.addAnimation(scaleAnimation);

                    AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
                    alphaAnimation.setDuration(900);
                    set.addAnimation(alphaAnimation);
                    set.setFillAfter(true);

                    // A null obj starts the countdown at "3". Each step posts the next digit 1000
                    // ms later, and "1" falls to the default case, which posts NOTIFY_PHOTO. So
                    // "3", "2", "1" and the photo come at about 0, 1, 2 and 3 s, with a vibration
                    // only at "3".
                    String count = msg.obj == null ? "3" : (String) msg.obj;

                    handCountDownTv.setText(count);
                    handCountDownTv.startAnimation(set);

                    // A new Message is built for each step, since a Message already handed to the
                    // handler can't be posted again.
                    Message message = new Message();
                    message.what = DETECTOR_HAND_TIME_INFO;
                    switch (count) {
                        case "3":
                            vibrate();
                            message.obj = "2";
                            myHandler.sendMessageDelayed(message, 1000);
                            break;
                        case "2":
                            message.obj = "1";
                            myHandler.sendMessageDelayed(message, 1000);
                            break;
                        default:
                            myHandler.sendEmptyMessageDelayed(NOTIFY_PHOTO, 1000);
                            break;

                    }
                    break;
                case FOLLOW_LOST:


                    LogUtils.e("跟丢了！！！！");
                    // Stops steering: follow is cleared, the PID is reset, rotation is set to 64
                    // (the value written whenever tracking ends), and the drawn box is cleared 200
                    // ms later.
                    isFollow = false;
                    FollowUtils.cancelPid();
                    if (sendControlThread != null) {
                        sendControlThread.setRotate(64);
                    }
                    myHandler.sendEmptyMessageDelayed(NOTIFY_CLEAN_FOLLOW_RECT, 200);
                    showToast(R.string.lost_please_reselect_the_target);

                    break;
                case FOLLOW_RECT:
                    // The array is {left, top, width, height} in 1280x720 frame space. A zero in
                    // any field skips the update. Dividing by the coefficients maps it back to the
                    // screen. Example with 0.667 on both axes: {640, 360, 200, 100} gives a screen
                    // box left 960, top 540, right 1260, bottom 690, and the PID gets the centre x
                    // 640 + 100 = 740.
                    int[] rect = (int[]) msg.obj;

                    if (rect[0] != 0 && rect[1] != 0 && rect[2] != 0 && rect[3] != 0) {
                        Rect r = new Rect();
                        r.left = (int) (rect[0] / coefficientX);
                        r.top = (int) (rect[1] / coefficientY);
                        r.right = r.left + (int) (rect[2] / coefficientX);
                        r.bottom = r.top + (int) (rect[3] / coefficientY);
                        followView.setFollowRect(r);
                        // The box is still drawn when isFollow is false, but the PID rotation
                        // reaches the send thread only while a follow is active.
                        int pidRotate = FollowUtils.getPidRotate(rect[0] + rect[2] / 2);
                        if (isFollow) {
                            if (sendControlThread != null)
                                sendControlThread.setRotate(pidRotate);
                        }
                    }

                    break;
                case FOLLOW_RUN_TIME:
                    LogUtils.i("跟随耗时：" + msg.obj);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views are bound before initView uses them, followView must exist
        // before initYuvListener attaches to it, and this activity registers for analysis data
        // last, once every view it updates is ready.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control);
        ButterKnife.bind(this);

        initView();
        initListener();
        initYuvListener();

        MyApplication.getInstance().setAnalysisListener(this);
    }

    private void initView() {
        // Sets every tag that onClick and the callbacks later cast, so a cast never meets a null
        // tag.
        sharedPreferencesUtils = new SharedPreferencesUtils(getContext());

        followView = new FollowView(getContext());
        // Index 1 places the follow overlay above the first child of mLayout.
        mLayout.addView(followView, 1, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));


        backgroundIv.setTag(true);
        backBtn.setOnClickListener(this);

        showControlBtn.setOnClickListener(this);
        albumBtn.setOnClickListener(this);
        vrBtn.setOnClickListener(this);
        revBtn.setOnClickListener(this);
        showFollowBtn.setOnClickListener(this);

        photoBtn.setOnClickListener(this);
        audioRecordBtn.setTag(true);
        audioRecordBtn.setOnClickListener(this);
        recVideoBtn.setTag(false);
        recVideoBtn.setOnClickListener(this);

        toFlyBtn.setOnClickListener(this);
        toLandBtn.setOnClickListener(this);
        goHomeBtn.setTag(false);
        goHomeBtn.setOnClickListener(this);
        detectorHandBtn.setOnClickListener(this);
        trackBtn.setTag(false);
        trackBtn.setOnClickListener(this);

        settingBtn.setOnClickListener(this);
        flightRecordBtn.setOnClickListener(this);

        mapShowBtn.setOnClickListener(this);
        mapZoomBtn.setTag(false);
        mapZoomBtn.setOnClickListener(this);
        deleteMarkerBtn.setOnClickListener(this);
        deleteSingleMarkerBtn.setOnClickListener(this);
        markerSendBtn.setOnClickListener(this);

        gpsFollowBtn.setTag(false);
        gpsFollowBtn.setTag(R.id.gps_follow_btn, false);
        gpsFollowBtn.setOnClickListener(this);

        mapTypeBtn.setTag(0);
        mapTypeBtn.setOnClickListener(this);

        gpsStatusIv.setOnClickListener(this);
        remoteControlVIv.setOnClickListener(this);

        closeLogBtn.setOnClickListener(this);
        cleanLogBtn.setOnClickListener(this);
        logScrollBtn.setTag(true);
        logScrollBtn.setOnClickListener(this);
        showLogBtn.setOnClickListener(this);


        prompt = getResources().getStringArray(R.array.prompt);

        // The GPS follow thread starts locating at once, so getAccuracy has a value by the time
        // the follow button or the position log asks for it.
        sendFollowThread = new SendFollowThread(getContext());
        sendFollowThread.startLocation();

    }


    private void initListener() {
        // Each map tap adds a marker. marker_send_btn later packs every marker into one command.
        mapLayout.setOnMapClickListener(new CustomMapView.OnMapClickListener() {
            @Override
            public void onMapClick(LngLat lngLat) {
                mapLayout.addMarker(lngLat);
            }
        });
    }


    @SuppressLint("ClickableViewAccessibility")
    private void initYuvListener() {

        // Each decoded frame goes to whichever worker threads exist. The detector also gets the
        // current recording flag read from recVideoBtn's tag.
        mFrameRender.setOnYuvUpdateListener(new GLFrameRenderer.OnYuvUpdateListener() {

            @Override
            public void onUpdate(byte[] data, int width, int height) {
                if (detectorHandThread != null) {
                    detectorHandThread.setYuvInfo(data, width, height);
                    detectorHandThread.setRecording((boolean) recVideoBtn.getTag());
                }
                if (trackThread != null) {
                    trackThread.setYuvInfo(data, width, height);
                }

            }
        });


        followView.setOnFollowListener(new FollowView.OnFollowListener() {
            @Override
            public void follow(int left, int top, int width, int height) {
                // The coefficients are computed once, on the first selection, from the renderer's
                // screen size. Each component is then scaled into 1280x720 frame space. Example on
                // a 1920x1080 screen: a box at (300, 150) of 600x300 becomes (200, 100) of
                // 400x200.
                if (coefficientX == 0 || coefficientY == 0) {
                    coefficientX = 1280f / GLFrameRenderer.mScreenWidth;
                    coefficientY = 720f / GLFrameRenderer.mScreenHeight;
                }
                int l = (int) (left * coefficientX);
                int t = (int) (top * coefficientY);
                int w = (int) (width * coefficientX);
                int h = (int) (height * coefficientY);
                LogUtils.i("开始跟随", l, t, w, h);
                int[] rect = new int[]{l, t, w, h};
                isFollow = true;
                if (trackThread != null)
                    trackThread.setFollowData(rect);
            }

            @Override
            public void onError() {
                // Selection errors are handled like a lost target, on the handler's thread.
                myHandler.sendEmptyMessage(FOLLOW_LOST);
            }
        });

        followView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A new touch stops the current follow in trackThread before the user draws a new
                // box. Returning false lets FollowView still receive the gesture.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (trackThread != null)
                        trackThread.setFollow(false);
                }
                return false;
            }
        });
    }

    @SuppressLint("CheckResult")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back_btn:
                finish();
                break;

            case R.id.album_btn:
                // Opens the media screen and finishes this one, so coming back creates a new
                // control screen.
                startActivity(MediaActivity.intent(getContext(), ControlActivity.class, MyApplication.SAVE_PATH));
                finish();
                break;
            case R.id.photo_btn:
                long currentTime = System.currentTimeMillis();//获取系统时间
                // Remote and gesture photos reach this branch through callOnClick, so all sources
                // share the 800 ms limit. Example: presses at 1000 ms and 1500 ms give one photo,
                // since 500 is not more than 800.
                if (currentTime - mPhotographLastTime > 800) {//距上次拍照超过800毫秒才拍照
                    mPhotographLastTime = currentTime;
                    FunctionUtils.photograph(this, new FunctionUtils.OnPhotographListener() {
                        @Override
                        public void onSuccess() {
                            SoundPoolUtil.play(getContext(), R.raw.mic_photograph);
                        }
                    });
                }

                break;
            case R.id.rec_video_btn:
                // The recording tag changes only in record's callbacks, so it follows the actual
                // recording state, not the clicks.
                record(!(boolean) recVideoBtn.getTag());
                break;
            case R.id.audio_record_btn:
                // The tag decides whether record includes audio. Turning it on asks for
                // RECORD_AUDIO, and the tag becomes true only if permission is granted. Turning it
                // off needs no permission.
                if (!(boolean) audioRecordBtn.getTag()) {
                    new RxPermissions(this)
                            .request(Manifest.permission.RECORD_AUDIO)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) throws Exception {
                                    if (aBoolean) {
                                        audioRecordBtn.setBackgroundResource(R.drawable.ic_audio_on);
                                        audioRecordBtn.setTag(true);

                                    } else {
                                        showToast("No permissions!");
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    LogUtils.e(throwable);
                                    showToast("No permissions!");
                                }
                            });
                } else {
                    audioRecordBtn.setBackgroundResource(R.drawable.ic_audio_off);
                    audioRecordBtn.setTag(false);
                }
                break;
            case R.id.vr_btn:
                FunctionUtils.switchRvMode(this, new FunctionUtils.OnSwitchRvModeListener() {
                    @Override
                    public void onOpen() {
                        vrBtn.setBackgroundResource(R.drawable.ic_vr_on);
                    }

                    @Override
                    public void onClose() {
                        vrBtn.setBackgroundResource(R.drawable.ic_vr_off);
                    }
                });
                break;
            case R.id.rev_btn:
                //切换画面颠倒
                FunctionUtils.switchRev();
                break;
            case R.id.show_follow_btn:
                // Shows or hides the GPS follow and track buttons together, based on the GPS
                // button's visibility.
                if (ViewUtils.isVisible(gpsFollowBtn)) {
                    gpsFollowBtn.setVisibility(View.GONE);
                    trackBtn.setVisibility(View.GONE);
                } else {
                    gpsFollowBtn.setVisibility(View.VISIBLE);
                    trackBtn.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.setting_btn:

                // A single popup is reused. The onCbData settings request may create it first.
                if (settingPopupWindow == null)
                    settingPopupWindow = new SettingPopupWindow(getContext());
                settingPopupWindow.show(v);
                break;
            case R.id.show_log_btn:
                startActivity(LogListActivity.class);
                break;
            case R.id.detector_hand_btn:
                // A second press cancels and drops the thread. Starting one needs the slide
                // unlock, and the dialog title carries the gesture images.
                if (detectorHandThread == null) {
                    UnLookDialog detectorHandDialog = new UnLookDialog(getContext());
                    detectorHandDialog.setTitle(getDetectorHandDialogTitle(), 13);
                    detectorHandDialog.setMessage(R.string.detector_hand_dialog_message);
                    detectorHandDialog.setOnUnLockListener(new SlideUnLockView.OnUnLockListener() {
                        @Override
                        public void onSuccess() {
                            detectorHandDialog.dismiss();
                            detectorHandThread = new DetectorHandThread(myHandler);
                            detectorHandThread.start();
                            detectorHandBtn.setBackgroundResource(R.drawable.ic_detector_hand_on);
                        }
                    });
                    detectorHandDialog.show();
                } else {
                    detectorHandThread.cancel();
                    detectorHandThread = null;
                    detectorHandBtn.setBackgroundResource(R.drawable.ic_detector_hand_off);
                }
                break;

            case R.id.map_show_btn:
                // The map is set up on first use only. Hiding pauses it. Showing resumes it, then
                // scales it from 0 to full size around its centre over 500 ms.
                if (!mapLayout.isInit())
                    mapLayout.init(getContext());
                if (ViewUtils.isVisible(mapLayout)) {
                    mapShowBtn.setBackgroundResource(R.drawable.ic_map_show_off);

                    mapLayout.onPause();
                    mapLayout.setVisibility(View.GONE);
                } else {
                    mapShowBtn.setBackgroundResource(R.drawable.ic_map_show_on);

                    ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(500);

                    mapLayout.onResume();
                    mapLayout.setVisibility(View.VISIBLE);
                    mapLayout.startAnimation(animation);

                    // The start marker goes at the phone's position only if the plane seems to be
                    // flying and no start marker is shown yet.
                    if (mapLayout.getMyLocation() != null && !mapLayout.isShowPlaneToFlyMarker() && isFlying()) {
                        mapLayout.showPlaneToFlyMarker(new LngLat(
                                mapLayout.getMyLocation().getLongitude(), mapLayout.getMyLocation().getLatitude()
                        ));
                    }
                    LogUtils.i(mapLayout.isShowPlaneToFlyMarker(), isFlying());


                }
                break;
            case R.id.map_zoom_btn:
                // enlarge is fixed for this click, so the end listener picks the icon that matches
                // the direction of this animation.
                boolean enlarge = !(boolean) mapZoomBtn.getTag();
                mapZoomBtn.setTag(enlarge);

                ValueAnimator animator;
                // The map width animates between 315 dp and the full width of mLayout, in the
                // direction set by enlarge.
                if (enlarge)
                    animator = ValueAnimator.ofInt(ViewUtils.dp2px(getContext(), 315), mLayout.getWidth());
                else
                    animator = ValueAnimator.ofInt(mLayout.getWidth(), ViewUtils.dp2px(getContext(), 315));

                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int animatedValue = (int) animation.getAnimatedValue();
                        // Setting the width and calling requestLayout on each frame resizes the
                        // map as the animation runs.
                        mapLayout.getLayoutParams().width = animatedValue;
                        mapLayout.requestLayout();
                    }
                });
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The button is disabled while the width animation runs, so a second click
                        // can't start an overlapping animation.
                        mapZoomBtn.setEnabled(false);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mapZoomBtn.setEnabled(true);
                        if (enlarge)
                            mapZoomBtn.setImageResource(R.drawable.ic_map_small);
                        else
                            mapZoomBtn.setImageResource(R.drawable.ic_map_big);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animator.setDuration(500);
                animator.start();
                break;
            case R.id.map_type_btn:
                // The tag and the map type switch between 0 and 1 together, and the icon follows
                // the new type.
                if ((int) mapTypeBtn.getTag() == 1) {
                    mapLayout.setMapType(0);
                    mapTypeBtn.setTag(0);
                    mapTypeBtn.setBackgroundResource(R.drawable.ic_map_type_normal);
                } else {
                    mapLayout.setMapType(1);
                    mapTypeBtn.setTag(1);
                    mapTypeBtn.setBackgroundResource(R.drawable.ic_map_type_satellite);
                }

                break;
            case R.id.delete_marker_btn:
                mapLayout.cleanAllMarker();
                break;
            case R.id.delete_single_marker_btn:
                mapLayout.cleanLastMarker();
                break;
            case R.id.marker_send_btn:
                // Nothing happens with no markers. The 133-byte packet holds a 4-byte header, 8
                // bytes per marker and a checksum in the last byte. That leaves room for (132 - 4)
                // / 8 = 16 points, and unused slots stay zero.
                if (!mapLayout.getAllLngLat().isEmpty()) {

                    UnLookDialog sendDialog = new UnLookDialog(getContext());
                    sendDialog.setTitle(R.string.marker_dialog_title);
                    sendDialog.setMessage(R.string.marker_dialog_message);
                    sendDialog.setOnUnLockListener(new SlideUnLockView.OnUnLockListener() {
                        @Override
                        public void onSuccess() {
                            sendDialog.dismiss();
                            byte[] marker = new byte[133];
                            marker[0] = 0x5A;
                            marker[1] = 0x55;
                            marker[2] = (byte) 0x81;
                            marker[3] = 0x07;
                            int index = 4;
                            for (LngLat lngLat : mapLayout.getAllLngLat()) {
                                // Degrees are multiplied by 10,000,000 and written big-endian.
                                // Example: longitude 113.5 gives 1135000000 = 0x43A6B9C0, stored
                                // as 0x43, 0xA6, 0xB9, 0xC0, followed by the latitude bytes.
                                int nlon = (int) (lngLat.getLongitude() * 10000000);
                                int nlat = (int) (lngLat.getLatitude() * 10000000);
                                marker[index++] = (byte) ((nlon & 0xff000000) >> 24);
                                marker[index++] = (byte) ((nlon & 0x00ff0000) >> 16);
                                marker[index++] = (byte) ((nlon & 0x0000ff00) >> 8);
                                marker[index++] = (byte) ((nlon & 0x000000ff));
                                marker[index++] = (byte) ((nlat & 0xff000000) >> 24);
                                marker[index++] = (byte) ((nlat & 0x00ff0000) >> 16);
                                marker[index++] = (byte) ((nlat & 0x0000ff00) >> 8);
                                marker[index++] = (byte) ((nlat & 0x000000ff));
                            }
                            byte check = 0x00;
                            // The checksum XORs bytes from index 2 onward, so the first two header
                            // bytes are left out. Byte 132 is still zero during the loop, so it
                            // does not change the result.
                            for (int i = 2; i < marker.length; i++) {
                                check ^= marker[i];
                            }
                            marker[132] = check;
                            LogUtils.i("发送指点数据");
                            // The packet goes over TCP when PlayInfo.playType is 4, and over UDP
                            // otherwise.
                            if (PlayInfo.playType == 4) {
                                MyApplication.getInstance().writeTCPCmd(marker);
                            } else {
                                MyApplication.getInstance().writeUDPCmd(marker);
                            }
                        }
                    });

                    sendDialog.show();
                }
                break;
            case R.id.gps_follow_btn:
                if (!(boolean) gpsFollowBtn.getTag()) {
                    // Turning follow on is refused while the phone's getAccuracy value is above
                    // 10. Turning it on disables tracking, and the keyed tag marks a user request
                    // for the next status report.
                    if (sendFollowThread.getAccuracy() > 10) {
                        showToast(R.string.weak_satellite_signal);
                        break;
                    }
                    UnLookDialog followDialog = new UnLookDialog(getContext());
                    followDialog.setTitle(R.string.gps_follow_dialog_title);
                    followDialog.setMessage(R.string.gps_follow_dialog_message);
                    followDialog.setOnUnLockListener(new SlideUnLockView.OnUnLockListener() {
                        @Override
                        public void onSuccess() {
                            followDialog.dismiss();
                            sendFollowThread.setFollow(true);
                            gpsFollowBtn.setTag(true);
                            gpsFollowBtn.setBackgroundResource(R.drawable.ic_gps_follow_on);
                            gpsFollowBtn.setTag(R.id.gps_follow_btn, true);
                            ViewUtils.setEnabledByAlpha(trackBtn, false);
                        }
                    });
                    followDialog.show();
                } else {
                    // Turning follow off re-enables the track button. The keyed tag is set true
                    // here too, so a status report of 0 can show the accuracy toast.
                    sendFollowThread.setFollow(false);
                    gpsFollowBtn.setTag(false);
                    gpsFollowBtn.setBackgroundResource(R.drawable.ic_gps_follow_off);
                    gpsFollowBtn.setTag(R.id.gps_follow_btn, true);
                    ViewUtils.setEnabledByAlpha(trackBtn, true);
                }
                break;

            case R.id.flight_record_btn:
                startActivity(MainActivity.class);
                break;

            case R.id.gps_status_iv:
                long newTime = System.currentTimeMillis();
                // A tap more than 1000 ms after the last resets the count to 0, and each quicker
                // tap adds one. So three taps, each within a second of the previous one, open
                // SeekPlaneActivity.
                if (newTime - gpsButtonClickTime < 1000) {
                    gpsButtonClickCount++;
                } else {
                    gpsButtonClickCount = 0;
                }
                gpsButtonClickTime = newTime;

                if (gpsButtonClickCount >= 2) {
                    gpsButtonClickCount = 0;
                    startActivity(SeekPlaneActivity.class);
                }

                break;
            case R.id.remote_control_v_iv:
                long newTime2 = System.currentTimeMillis();
                // Same counter with a threshold of 6, so seven quick taps show the log panel.
                if (newTime2 - remoteControlClickTime < 1000) {
                    remoteControlClickCount++;
                } else {
                    remoteControlClickCount = 0;
                }
                remoteControlClickTime = newTime2;

                if (remoteControlClickCount >= 6) {
                    remoteControlClickCount = 0;
                    logSv.setVisibility(View.VISIBLE);
                    logControlLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(getContext(), "显示日志", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.to_fly_btn:

                UnLookDialog toFlyDialog = new UnLookDialog(getContext());
                toFlyDialog.setTitle(R.string.to_fly_dialog_title);
                toFlyDialog.setMessage(R.string.to_fly_dialog_message);
                toFlyDialog.setOnUnLockListener(new SlideUnLockView.OnUnLockListener() {
                    @Override
                    public void onSuccess() {
                        toFlyDialog.dismiss();
                        // The send thread is started before the takeoff value is set. The value
                        // stays at 1 for 1000 ms until NOTIFY_TO_FLY clears it, and the button
                        // stays disabled until then.
                        startSendControl();
                        sendControlThread.setToFlyValue(0x01);

                        toFlyBtn.setEnabled(false);
                        toFlyBtn.setBackgroundResource(R.drawable.ic_to_fly_on);

                        myHandler.sendEmptyMessageDelayed(NOTIFY_TO_FLY, 1000);
                    }
                });
                toFlyDialog.show();
                break;
            case R.id.to_land_btn:
                UnLookDialog toLandDialog = new UnLookDialog(getContext());
                toLandDialog.setTitle(R.string.to_land_dialog_title);
                toLandDialog.setMessage(R.string.to_land_dialog_message);
                toLandDialog.setOnUnLockListener(new SlideUnLockView.OnUnLockListener() {
                    @Override
                    public void onSuccess() {
                        toLandDialog.dismiss();
                        // Landing also ends tracking, just like the track button's off branch.
                        // trackBtn's tag becomes false, so the scheduled close can stop the send
                        // thread.
                        startSendControl();
                        sendControlThread.setToLandValue(0x01);

                        toLandBtn.setEnabled(false);
                        toLandBtn.setBackgroundResource(R.drawable.ic_to_land_on);
                        myHandler.sendEmptyMessageDelayed(NOTIFY_TO_LAND, 1000);

                        if (trackThread != null) {
                            trackThread.cancel();
                            showToast(R.string.clear_the_picture_frame);
                        }
                        trackThread = null;
                        trackBtn.setTag(false);
                        trackBtn.setBackgroundResource(R.drawable.ic_track_off);
                        followView.setTouch(false);
                        FollowUtils.cancelPid();
                        if (sendControlThread != null) {
                            sendControlThread.setRotate(64);
                        }
                        ViewUtils.setEnabledByAlpha(gpsFollowBtn, true);
                        myHandler.sendEmptyMessageDelayed(NOTIFY_CLEAN_FOLLOW_RECT, 200);
                        myHandler.sendEmptyMessageDelayed(NOTIFY_CLOSE_SEND_CONTROL, 1000);
                    }
                });
                toLandDialog.show();

                break;
            case R.id.go_home_btn:
                if (!(boolean) goHomeBtn.getTag()) {
                    UnLookDialog goHomeDialog = new UnLookDialog(getContext());
                    goHomeDialog.setTitle(R.string.go_home_dialog_title);
                    goHomeDialog.setMessage(R.string.go_home_dialog_message);
                    goHomeDialog.setOnUnLockListener(new SlideUnLockView.OnUnLockListener() {
                        @Override
                        public void onSuccess() {

                            goHomeDialog.dismiss();

                            // The tag is set before the close is scheduled, so closeSendControl
                            // keeps the thread while return-home is active. Tracking is ended in
                            // the same way as for landing.
                            goHomeBtn.setTag(true);
                            startSendControl();
                            sendControlThread.setGoHome(0x01);

                            goHomeBtn.setBackgroundResource(R.drawable.ic_go_home_on);

                            if (trackThread != null) {
                                trackThread.cancel();
                                showToast(R.string.clear_the_picture_frame);
                            }
                            trackThread = null;
                            trackBtn.setTag(false);
                            trackBtn.setBackgroundResource(R.drawable.ic_track_off);
                            followView.setTouch(false);
                            FollowUtils.cancelPid();
                            if (sendControlThread != null) {
                                sendControlThread.setRotate(64);
                            }
                            ViewUtils.setEnabledByAlpha(gpsFollowBtn, true);

                            myHandler.sendEmptyMessageDelayed(NOTIFY_CLEAN_FOLLOW_RECT, 200);
                            myHandler.sendEmptyMessageDelayed(NOTIFY_CLOSE_SEND_CONTROL, 1000);
                        }
                    });
                    goHomeDialog.show();

                } else {
                    // Turning return-home off writes 0 and schedules the close. The tag is cleared
                    // right after, so the close goes ahead 1000 ms later unless tracking is on.
                    sendControlThread.setGoHome(0x00);
                    myHandler.sendEmptyMessageDelayed(NOTIFY_CLOSE_SEND_CONTROL, 1000);
                    goHomeBtn.setBackgroundResource(R.drawable.ic_go_home_off);
                    goHomeBtn.setTag(false);
                }
                break;
            case R.id.track_btn:

                if (trackThread == null) {
                    // Starting tracking passes myHandler to the thread, lets the overlay take
                    // touches, makes sure the send thread runs, and disables GPS follow so the two
                    // can't be on together.
                    UnLookDialog trackDialog = new UnLookDialog(getContext());
                    trackDialog.setTitle(R.string.track_dialog_title, 13);
                    trackDialog.setMessage(R.string.track_dialog_message);
                    trackDialog.setOnUnLockListener(new SlideUnLockView.OnUnLockListener() {
                        @Override
                        public void onSuccess() {
                            trackDialog.dismiss();

                            trackThread = new TrackThread(myHandler);
                            trackThread.start();
                            trackBtn.setTag(true);
                            trackBtn.setBackgroundResource(R.drawable.ic_track_on);
                            followView.setTouch(true);
                            startSendControl();
                            ViewUtils.setEnabledByAlpha(gpsFollowBtn, false);
                        }
                    });
                    trackDialog.show();
                } else {
                    // Stopping tracking resets the PID, writes rotation 64, re-enables GPS follow,
                    // clears the box after 200 ms and asks for the send thread to close after 1000
                    // ms.
                    trackThread.cancel();
                    trackThread = null;
                    trackBtn.setTag(false);
                    showToast(R.string.clear_the_picture_frame);
                    trackBtn.setBackgroundResource(R.drawable.ic_track_off);
                    followView.setTouch(false);
                    FollowUtils.cancelPid();
                    if (sendControlThread != null) {
                        sendControlThread.setRotate(64);
                    }
                    ViewUtils.setEnabledByAlpha(gpsFollowBtn, true);

                    myHandler.sendEmptyMessageDelayed(NOTIFY_CLEAN_FOLLOW_RECT, 200);
                    myHandler.sendEmptyMessageDelayed(NOTIFY_CLOSE_SEND_CONTROL, 1000);
                }

                break;
            case R.id.show_control_btn:
                // Both control rows are shown or hidden together, based on the first row's
                // visibility.
                if (ViewUtils.isVisible(controlLayout1)) {
                    controlLayout1.setVisibility(View.GONE);
                    controlLayout2.setVisibility(View.GONE);
                    showControlBtn.setBackgroundResource(R.drawable.ic_control_off);
                } else {
                    controlLayout1.setVisibility(View.VISIBLE);
                    controlLayout2.setVisibility(View.VISIBLE);
                    showControlBtn.setBackgroundResource(R.drawable.ic_control_on);
                }
                break;
            case R.id.close_log_btn:
                logTv.setText(null);
                logSv.setVisibility(View.GONE);
                logControlLayout.setVisibility(View.GONE);
                break;
            case R.id.clean_log_btn:
                logTv.setText(null);
                break;
            case R.id.log_scroll_btn:
                // The tag turns auto-scroll in addLog on or off. The label shows the action the
                // next press will take.
                boolean scroll = !(boolean) logScrollBtn.getTag();
                if (scroll)
                    logScrollBtn.setText("关闭滚动");
                else
                    logScrollBtn.setText("开启滚动");


                logScrollBtn.setTag(scroll);

                break;
        }
    }

    private void record(boolean start) {
        // FunctionUtils.record does the start or stop, using the audio tag. The UI changes only in
        // its callbacks: while recording, the photo, album, VR, flip and audio buttons are
        // disabled, and the record button plays its frame animation.
        FunctionUtils.record(this, (boolean) audioRecordBtn.getTag(), start, new FunctionUtils.OnRecordListener() {
            @Override
            public void onStart() {
                recVideoBtn.setTag(true);

                ViewUtils.setEnabledByAlpha(photoBtn, false);
                ViewUtils.setEnabledByAlpha(albumBtn, false);
                ViewUtils.setEnabledByAlpha(vrBtn, false);
                ViewUtils.setEnabledByAlpha(revBtn, false);
                ViewUtils.setEnabledByAlpha(audioRecordBtn, false);


                recVideoBtn.setBackgroundResource(R.drawable.anim_reco);
                ((AnimationDrawable) recVideoBtn.getBackground()).start();
            }

            @Override
            public void onStop() {
                recVideoBtn.setTag(false);

                ViewUtils.setEnabledByAlpha(photoBtn, true);
                ViewUtils.setEnabledByAlpha(albumBtn, true);
                ViewUtils.setEnabledByAlpha(vrBtn, true);
                ViewUtils.setEnabledByAlpha(revBtn, true);
                ViewUtils.setEnabledByAlpha(audioRecordBtn, true);

                recVideoBtn.setBackgroundResource(R.drawable.ic_video_off);
            }
        });
    }


    @Override
    public void data(int type, byte[] bytes) {
        switch (type) {

            case NOTIFY_TYPE_UPDATE_FLY_INFO_DISTANCE:
                // Each 2-byte pair is turned into a float by TransformationUtils: distance,
                // height, speed and vertical speed, with a status byte at index 8.
                float dis = TransformationUtils.byte2ToFloat(new byte[]{bytes[0], bytes[1]});//距离
                float alt = TransformationUtils.byte2ToFloat(new byte[]{bytes[2], bytes[3]});//高度
                float de_sp = TransformationUtils.byte2ToFloat(new byte[]{bytes[4], bytes[5]});//速度
                float ver_sp = TransformationUtils.byte2ToFloat(new byte[]{bytes[6], bytes[7]});//垂直速度

                if (flyInfoDistanceStats.size() >= 3)
                    flyInfoDistanceStats.remove(0);
                flyInfoDistanceStats.add(bytes[8]);

                // Three 0x0F status bytes in a row show the all-zero text that isFlying looks for.
                // Example: statuses 0x00, 0x0F, 0x0F keep the last readout, and one more 0x0F
                // zeroes it.
                if (flyInfoDistanceStats.size() >= 3 && flyInfoDistanceStats.get(0) == 0x0F && flyInfoDistanceStats.get(1) == 0x0F && flyInfoDistanceStats.get(2) == 0x0F) {
                    planeDistanceInfoTv.setText("D:0.0 H:0.0 DS:0.0 VS:0.0");
                } else {

                    // A status of 15 leaves the readout unchanged. The normal text uses two spaces
                    // between fields, so it never matches the zero text, even when every value is
                    // 0.0.
                    if (bytes[8] != 15) {
                        planeDistanceInfoTv.setText("D:" + dis + "  H:" + alt + "  DS:" + de_sp + "  VS:" + ver_sp);
                        addLog(planeDistanceInfoTv.getText().toString());
                        initFlightBean();

                        // The record keeps only the highest values, and the stored distance is
                        // capped at 600.
                        if (dis > flightBean.getDistance())
                            flightBean.setDistance(dis > 600 ? 600 : dis);
                        if (alt > flightBean.getAltitude())
                            flightBean.setAltitude(alt);
                        if (de_sp > flightBean.getSpeed())
                            flightBean.setSpeed(de_sp);
                    }


                }

                break;


            case CB_TYPE_UPDATE_FLY_INFO_PLANE_V:
                // Little-endian 16-bit value in hundredths. Example: bytes 0x9A, 0x01 give 0x019A
                // = 410, which is 4.10.
                float planeV = (((bytes[1] & 0xFF) << 8) + (bytes[0] & 0xFF)) / 100f;
                flyInfoPlaneV = planeV;
                if (planeVIv.getTag() == null)
                    planeVIv.setTag(6);

                // The tag holds the last level (6 if unset) and is passed to
                // ElectricityUtils.newPlane. A result of 2 leaves both the icon and the tag
                // unchanged. Only the 0x0F status in onCbData sets level 2.
                int dcount = (int) planeVIv.getTag();

                switch (ElectricityUtils.newPlane(planeV, dcount)) {
                    case 1:
                        planeVIv.setImageResource(R.drawable.ic_plane_v_0);
                        planeVIv.setTag(1);
                        break;
                    case 2:
                        break;
                    case 3:
                        planeVIv.setImageResource(R.drawable.ic_plane_v_2);
                        planeVIv.setTag(3);
                        break;
                    case 4:
                        planeVIv.setImageResource(R.drawable.ic_plane_v_3);
                        planeVIv.setTag(4);
                        break;
                    case 5:
                        planeVIv.setImageResource(R.drawable.ic_plane_v_4);
                        planeVIv.setTag(5);
                        break;
                    case 6:
                        planeVIv.setImageResource(R.drawable.ic_plane_v_5);
                        planeVIv.setTag(6);
                        break;
                }
                break;
            case CB_TYPE_UPDATE_FLY_INFO_CONTROL_V:

                // Same 16-bit hundredths encoding as the plane voltage. It is logged together with
                // the last plane voltage.
                float controlV = (((bytes[1] & 0xFF) << 8) + (bytes[0] & 0xFF)) / 100f;
                flyInfoControlV = controlV;
                addLog("飞机电压=" + flyInfoPlaneV + "    遥控电压=" + flyInfoControlV);
                switch (ElectricityUtils.control(controlV)) {
                    case 1:
                        remoteControlVIv.setImageResource(R.drawable.ic_remote_control_0);

                        break;
                    case 2:
                        remoteControlVIv.setImageResource(R.drawable.ic_remote_control_1);

                        break;
                    case 3:
                        remoteControlVIv.setImageResource(R.drawable.ic_remote_control_2);

                        break;
                    case 4:
                        remoteControlVIv.setImageResource(R.drawable.ic_remote_control_3);

                        break;
                    case 5:
                        remoteControlVIv.setImageResource(R.drawable.ic_remote_control_4);

                        break;
                    case 6:
                        remoteControlVIv.setImageResource(R.drawable.ic_remote_control_5);

                        break;
                }
                break;
        }
    }

    @Override
    public void onCbData(int type, byte[] data, int dataLen) {
        // The base class handles the callback first. Some branches post to myHandler, while others
        // change views directly here.
        super.onCbData(type, data, dataLen);
        switch (type) {
            //流信息
            case 2:
                Message streamMessage = new Message();
                streamMessage.what = NOTIFY_TYPE_STREAM_INFO;
                // The stream text is posted, and the handler shows it in stream_info_tv.
                streamMessage.obj = new String(data);
                myHandler.sendMessage(streamMessage);
                break;
            //隐藏背景图
            case 5:
                // Checking the tag stops repeated hide messages once the background has faded.
                if ((boolean) backgroundIv.getTag())
                    myHandler.sendEmptyMessage(NOTIFY_HIDE_BACKGROUND);
                break;
            //拍照
            case CB_TYPE_UPDATE_FLY_INFO_03:
                photoBtn.callOnClick();
                break;
            //录像
            case CB_TYPE_UPDATE_FLY_INFO_04:
                byte start = data[0];
                LogUtils.i("录像 " + start);
                // Only 0x20 stops and 0x10 starts recording. Any other value is ignored. Starting
                // also makes the control rows visible.
                if (start == 0x20) {
                    record(false);
                } else if (start == 0x10) {
                    record(true);
                    if (!ViewUtils.isVisible(controlLayout1)) {
                        controlLayout1.setVisibility(View.VISIBLE);
                        controlLayout2.setVisibility(View.VISIBLE);
                        showControlBtn.setBackgroundResource(R.drawable.ic_control_on);
                    }
                }
                break;
            //飞行提示
            case CB_TYPE_UPDATE_FLY_INFO_05:
                String info = null;
                try {
                    // The alert text is decoded as GB2312. If decoding fails, info stays null.
                    info = new String(data, "GB2312");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                Message message = new Message();
                message.what = NOTIFY_UPDATE_FLY_ALERT;
                message.obj = info;
                myHandler.sendMessage(message);

                break;
            //GPS跟随状态
            case CB_TYPE_UPDATE_FLY_INFO_07:
                byte gpsLev = data[0];

                LogUtils.i("CB_TYPE_UPDATE_FLY_INFO_07", gpsLev);

                // Status 0 turns follow off and re-enables tracking. The accuracy toast shows only
                // if the user had asked for follow since the last report and follow was on. Status
                // 1 turns follow on. Any report clears the keyed tag.
                if (gpsLev == 0) {
                    if ((boolean) gpsFollowBtn.getTag(R.id.gps_follow_btn) && (boolean) gpsFollowBtn.getTag()) {
                        Toast toast = Toast.makeText(getContext(), "Inaccurate accuracy!", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                    gpsFollowBtn.setBackgroundResource(R.drawable.ic_gps_follow_off);
                    gpsFollowBtn.setTag(false);
                    ViewUtils.setEnabledByAlpha(trackBtn, true);
                    sendFollowThread.setFollow(false);
                } else if (1 == gpsLev) {
                    gpsFollowBtn.setBackgroundResource(R.drawable.ic_gps_follow_on);
                    gpsFollowBtn.setTag(true);
                    sendFollowThread.setFollow(true);

                }
                gpsFollowBtn.setTag(R.id.gps_follow_btn, false);

                break;
            //飞行状态
            case CB_TYPE_UPDATE_FLY_INFO_08:

                // States 3 and 4 end the map's flight route. The others only log or show a toast.
                switch (data[0]) {
                    case 1:
                        LogUtils.i("飞机收到数据");
                        break;
                    case 2:
                        LogUtils.i("开始飞行");
                        showToast(getString(R.string.begin_flying));

                        break;
                    case 3:
                        LogUtils.i("飞行中断");
                        showToast(getString(R.string.flight_interruption));
                        mapLayout.finishFlying();
                        break;
                    case 4:
                        LogUtils.i("飞行完成");
                        showToast(getString(R.string.flight_complete));

                        mapLayout.finishFlying();
                        break;
                    case 5:
                        LogUtils.i("不适合飞行");
                        showToast(getString(R.string.unsuitable_flying));

                        break;
                }

                break;

            case CB_TYPE_UPDATE_FLY_INFO_0B:
                byte readType = data[0];
                // Code 0 confirms saved settings. Code 1 resets the battery tag to 6 and sends the
                // settings. Code 3 starts the flight record and places the start marker once a
                // position is known. Codes 2 and 0x08 save the record, reset follow and
                // return-home, and clear the marker.
                if (readType == 0) {
                    LogUtils.i("飞机收到设置数据");
                    if (settingPopupWindow != null)
                        settingPopupWindow.sendSuccess();
                } else if (readType == 1) {
                    planeVIv.setTag(6);
                    LogUtils.i("情求发送设置数据");
                    if (settingPopupWindow == null)
                        settingPopupWindow = new SettingPopupWindow(getContext());
                    settingPopupWindow.sendSettingData();
                } else if (readType == 3) {
                    LogUtils.i("飞机起飞");
                    initFlightBean();
                    if (0 != this.nowPlaneLon && 0 != this.nowPlaneLat)
                        mapLayout.showPlaneToFlyMarker(new LngLat(nowPlaneLon, nowPlaneLat));
                } else if (readType == 2) {
                    LogUtils.i("飞机正常停止");
                    saveFlightBean();
                    setDefaultStatus();
                    mapLayout.cleanPlaneToFlyMarker();
                } else if (readType == 0x08) {
                    LogUtils.i("飞机紧急停止");
                    saveFlightBean();
                    setDefaultStatus();
                    mapLayout.cleanPlaneToFlyMarker();
                } else if (readType == 0x0F) {
                    if (planeVIv.getTag() == null)
                        planeVIv.setTag(6);

                    // Code 0x0F forces the level-2 icon only when the current level is 2 or
                    // higher, so a level of 1 is not raised.
                    if ((int) planeVIv.getTag() >= 2) {
                        planeVIv.setImageResource(R.drawable.ic_plane_v_1);
                        planeVIv.setTag(2);
                    }
                }

                break;
            //错误提示
            case CB_TYPE_UPDATE_FLY_INFO_0C:

                // The code is a signed byte. Values 0 to 6 set the message from prompt. Any value
                // except -1 then shows the dialog, keeping the previous message if the value is
                // out of range. A value of -1 (0xFF) sets prompt[6] and dismisses it.
                int alertResult = data[0];
                if (promptDialog == null) {
                    promptDialog = new AlertDialog.Builder(getContext())
                            .create();
                }
                if (alertResult >= 0 && alertResult <= 6) {
                    promptDialog.setMessage(prompt[alertResult]);

                }
                if (alertResult == -1) {
                    promptDialog.setMessage(prompt[6]);
                    promptDialog.dismiss();

                } else {
                    promptDialog.show();
                }
                break;
            case CB_TYPE_UPDATE_FLY_INFO_GPS:
                byte gpsStatus = data[0];
                // The byte is signed, so values from 0x80 up are negative and fail the lower
                // bound.
                if (gpsStatus >= 0 && gpsStatus < GPS_STATUS_RES.length)
                    gpsStatusIv.setBackgroundResource(GPS_STATUS_RES[gpsStatus]);
                break;
            case CB_TYPE_UPDATE_FLY_INFO_ANGLE:
                int temp = 0x0;
                // Big-endian unsigned 16-bit. Example: 0x01, 0x2C gives 300.
                temp |= (data[0] & 0xFF);
                temp <<= 8;
                temp |= (data[1] & 0xFF);
                nowPlaneAngle = temp;
                break;
            case CB_TYPE_UPDATE_FLY_INFO_LAT:
                temp = 0x0;
                // Little-endian float bits. Example: 0x00, 0x00, 0xE4, 0x42 gives 0x42E40000 =
                // 114.0f.
                temp |= (data[0] & 0xFF);
                temp |= ((data[1] & 0xFF) << 8);
                temp |= ((data[2] & 0xFF) << 16);
                temp |= ((data[3] & 0xFF) << 24);

                nowPlaneLat = Float.intBitsToFloat(temp);

                // Only the latitude message moves the map, using the last longitude received. It
                // then saves the last location and logs the position with the phone's accuracy.
                if (0 != this.nowPlaneLat && 0 != this.nowPlaneLon) {

                    if (ViewUtils.isVisible(mapLayout))
                        mapLayout.movePlane(nowPlaneLon, nowPlaneLat, nowPlaneAngle);

                    sharedPreferencesUtils.savePlaneLastLocation(nowPlaneLon, nowPlaneLat);

                    addLog("飞机坐标 lon:" + nowPlaneLon + " lat:" + nowPlaneLat + " 手机精度:" + sendFollowThread.getAccuracy());
                }
                break;
            case CB_TYPE_UPDATE_FLY_INFO_LON:
                temp = 0x0;
                temp |= (data[0] & 0xFF);
                temp |= ((data[1] & 0xFF) << 8);
                temp |= ((data[2] & 0xFF) << 16);
                temp |= ((data[3] & 0xFF) << 24);

                nowPlaneLon = Float.intBitsToFloat(temp);
                break;
            case CB_TYPE_UPDATE_FLY_INFO_PLANE_V:
                temp = 0x0;
                temp |= (data[0] & 0xFF);
                temp |= ((data[1] & 0xFF) << 8);
                temp |= ((data[2] & 0xFF) << 16);
                temp |= ((data[3] & 0xFF) << 24);

                // The same level logic as data(), but the voltage arrives as float bits and goes
                // through ElectricityUtils.oldPlane.
                flyInfoPlaneV = Float.intBitsToFloat(temp);

                if (planeVIv.getTag() == null)
                    planeVIv.setTag(6);

                int count = (int) planeVIv.getTag();

                switch (ElectricityUtils.oldPlane(flyInfoPlaneV, count)) {
                    case 1:
                        planeVIv.setImageResource(R.drawable.ic_plane_v_0);
                        planeVIv.setTag(1);
                        break;
                    case 2:
                        break;
                    case 3:
                        planeVIv.setImageResource(R.drawable.ic_plane_v_2);
                        planeVIv.setTag(3);
                        break;
                    case 4:
                        planeVIv.setImageResource(R.drawable.ic_plane_v_3);
                        planeVIv.setTag(4);
                        break;
                    case 5:
                        planeVIv.setImageResource(R.drawable.ic_plane_v_4);
                        planeVIv.setTag(5);
                        break;
                    case 6:
                        planeVIv.setImageResource(R.drawable.ic_plane_v_5);
                        planeVIv.setTag(6);
                        break;
                }
                break;
            case CB_TYPE_UPDATE_FLY_INFO_CONTROL_V:
                temp = 0x0;
                temp |= (data[0] & 0xFF);
                temp |= ((data[1] & 0xFF) << 8);
                temp |= ((data[2] & 0xFF) << 16);
                temp |= ((data[3] & 0xFF) << 24);

                // The control voltage is sent as float bits here, unlike the hundredths encoding
                // handled in data().
                flyInfoControlV = Float.intBitsToFloat(temp);
                addLog("飞机电压=" + flyInfoPlaneV + "    遥控电压=" + flyInfoControlV);
                switch (ElectricityUtils.control(flyInfoControlV)) {
                    case 1:
                        remoteControlVIv.setImageResource(R.drawable.ic_remote_control_0);

                        break;
                    case 2:
                        remoteControlVIv.setImageResource(R.drawable.ic_remote_control_1);

                        break;
                    case 3:
                        remoteControlVIv.setImageResource(R.drawable.ic_remote_control_2);

                        break;
                    case 4:
                        remoteControlVIv.setImageResource(R.drawable.ic_remote_control_3);

                        break;
                    case 5:
                        remoteControlVIv.setImageResource(R.drawable.ic_remote_control_4);

                        break;
                    case 6:
                        remoteControlVIv.setImageResource(R.drawable.ic_remote_control_5);

                        break;
                }
                break;
        }
    }

    /**
     * 初始化记录
     */
    private void initFlightBean() {
        // Creating the record only when it is null keeps the first start time and the highest
        // values across repeated takeoff or telemetry calls.
        if (flightBean == null) {
            flightBean = new FlightBean();
            flightBean.setDate(System.currentTimeMillis());
        }
    }

    /**
     * 保存飞行记录
     */
    private void saveFlightBean() {
        // The record is set to null after saving, so the next flight starts a new one. A stop with
        // no record only logs an error.
        if (flightBean != null) {
            if (flightDao == null)
                flightDao = new FlightDao(getContext());
            flightDao.save(flightBean);
            LogUtils.i("保存飞行记录 " + flightBean);
            flightBean = null;
        } else {
            LogUtils.e("保存飞行记录失败");
        }
    }

    /**
     * 恢复默认状态:关闭GPS跟随与返航
     */
    private void setDefaultStatus() {
        // Turns off GPS follow and return-home, both in the UI and in the threads. The close runs
        // 1000 ms later, once the return-home tag is false, unless tracking is still on.
        ViewUtils.setEnabledByAlpha(gpsFollowBtn, true);
        gpsFollowBtn.setTag(false);
        gpsFollowBtn.setBackgroundResource(R.drawable.ic_gps_follow_off);
        sendFollowThread.setFollow(false);

        goHomeBtn.setBackgroundResource(R.drawable.ic_go_home_off);
        goHomeBtn.setTag(false);
        if (sendControlThread != null) {

            sendControlThread.setGoHome(0x00);
            myHandler.sendEmptyMessageDelayed(NOTIFY_CLOSE_SEND_CONTROL, 1000);

        }
    }

    /**
     * 开启发送数据线程
     */
    private void startSendControl() {
        // Starts at most one send thread. Later calls reuse the running one.
        if (sendControlThread == null) {
            sendControlThread = new SendControlThread();
            sendControlThread.start();
        }
    }

    /**
     * 发送数据判断关闭线程
     */
    private void closeSendControl() {
        // Keeps the thread running while tracking or return-home is on. Otherwise it closes the
        // thread.
        if (!(boolean) trackBtn.getTag() && !(boolean) goHomeBtn.getTag()) {
            realCloseSendControl();
        }
    }

    /**
     * 关闭发送线程
     */
    private void realCloseSendControl() {
        // Cancels the thread and sets the field to null, so the next startSendControl creates a
        // new one.
        if (sendControlThread != null) {
            sendControlThread.cancel();
            sendControlThread = null;
        }
    }

    private void addLog(String text) {
        // Null text is dropped. Other text is added on a new line with an HH:mm:ss prefix, and the
        // view scrolls to the end when the scroll tag is true.
        if (text == null)
            return;

        String time = "\n" + new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis()));
        text = time + " : " + text;
        logTv.append(text);
        if ((boolean) logScrollBtn.getTag()) {
            logSv.fullScroll(ScrollView.FOCUS_DOWN);
        }
    }

    private boolean isFlying() {
        // Counts as flying only when the readout is not the all-zero text and both coordinates are
        // nonzero.
        return !("D:0.0 H:0.0 DS:0.0 VS:0.0").equals(planeDistanceInfoTv.getText().toString())
                && 0 != nowPlaneLat && 0 != nowPlaneLon;
    }

    public void vibrate() {
        // Vibrates for 200 ms, and only on devices that have a vibrator.
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (null != vibrator && vibrator.hasVibrator()) {
            vibrator.vibrate(200);
        }
    }


    public CharSequence getDetectorHandDialogTitle() {

        Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.img_detector_hand_type_0);
        Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.img_detector_hand_type_1);

        ImageSpan imageSpan1 = new ImageSpan(getContext(), bitmap1);
        ImageSpan imageSpan2 = new ImageSpan(getContext(), bitmap2);


        String message;

        if (AppUtils.isChinese()) {
            message = "温馨提示:请在光线充足,摄像头顺光,3米范围内操作.右手[BITMAP0]为录像,右手[BITMAP1]为拍照";
        } else {
            message = "Warm tip:Under the adequate light circumstances, camera follows the light direction," +
                    "within 3 meters. [BITMAP0]:Take Video [BITMAP1]:Take Photos";
        }

        // Both placeholders appear in each language's text, and each one is replaced by an image
        // span.
        int start1 = message.indexOf("[BITMAP0]");
        int end1 = start1 + "[BITMAP0]".length();


        int start2 = message.indexOf("[BITMAP1]");
        int end2 = start2 + "[BITMAP1]".length();


        SpannableString spannableString = new SpannableString(message);
        spannableString.setSpan(imageSpan1, start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(imageSpan2, start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }


    @Override
    protected void onResume() {
        // Resumes the map and turns the gesture detector back on if one exists.
        super.onResume();

        mapLayout.onResume();

        if (detectorHandThread != null)
            detectorHandThread.setAction(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves any on-screen log text through LogRecordUtils and clears it, so the same lines are
        // not saved twice on the next pause.
        String devInfo = logTv.getText().toString();
        if (!TextUtils.isEmpty(devInfo)) {
            LogRecordUtils.addLog(devInfo);
            LogRecordUtils.save();
            logTv.setText(null);
        }

        mapLayout.onPause();

        // Stops any recording and pauses the detector without destroying it. onResume turns it
        // back on.
        record(false);

        if (detectorHandThread != null)
            detectorHandThread.setAction(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels and drops each worker thread that still exists.
        mapLayout.onDestroy();


        if (sendControlThread != null) {
            sendControlThread.cancel();
            sendControlThread = null;
        }
        if (detectorHandThread != null) {
            detectorHandThread.cancel();
            detectorHandThread = null;
        }

        if (sendFollowThread != null) {
            sendFollowThread.cancel();
            sendFollowThread = null;
        }
        if (trackThread != null) {
            trackThread.cancel();
            trackThread = null;
        }


    }

    @Override
    public void onBackPressed() {
        long nowTime = System.currentTimeMillis();//获取当前时间
        // A second press within 2000 ms exits. Example: a press shows the hint, a second press
        // 1500 ms later finishes, and one 2500 ms later only shows the hint again.
        if ((nowTime - mExitTime) > 2000) {//大于2秒算一次点击事件
            mExitTime = nowTime;
            showToast(getText(R.string.double_click_exit).toString());
        } else {
            finish();
        }
    }

}
