/*
 * Runs the student screen of an interactive class. It lays out the room, gives setup to
 * InteractPresenter, and implements the view callbacks the presenter drives: title, network and
 * delay, board, remote sub stream, group chat and hand state. mCombineView shows one popup at a
 * time (settings, chat, draw tool, pen options, text options). mCombineType records which one is
 * open, and checkCombineType closes it before another opens. Board tool choices go straight to the
 * presenter's board controller, while button backgrounds and the DrawSizeButton preview mirror the
 * selection. Hand and praise events go out as custom IM messages to the room group, and
 * RoomHandler brings the praise response back onto its looper.
 */
package com.zallazo.liveroom.interactlesson;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.zallazo.liveroom.LiveRoomConstants;
import com.zallazo.liveroom.R;
import com.zallazo.liveroom.core.impl.LiveRoomManagerImpl;
import com.zallazo.liveroom.databean.webdata.WebPraiseTeacherBean;
import com.zallazo.liveroom.statistics.BehaviorReportHelper;
import com.zallazo.liveroom.tic.TICBaseView;
import com.zallazo.liveroom.utils.AndroidBug5497Workaround;
import com.zallazo.liveroom.utils.HandleType;
import com.zallazo.liveroom.utils.SizeUtils;
import com.zallazo.liveroom.web.LiveRoomDataManager;
import com.zallazo.liveroom.widget.DrawSizeButton;
import com.zallazo.liveroom.widget.LiveVideoRootView;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo;
import com.tencent.qcloud.tuikit.tuichat.bean.GroupInfo;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.interfaces.OnCardClickListener;
import com.tencent.qcloud.tuikit.tuichat.presenter.GroupChatPresenter;
import com.tencent.qcloud.tuikit.tuichat.ui.interfaces.OnItemClickListener;
import com.tencent.qcloud.tuikit.tuichat.ui.view.ChatView;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.teduboard.TEduBoardController;
import com.tencent.trtc.TRTCCloudDef;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The screen state shared by the methods here lives partly in fields not declared in this class,
 * such as mBoardView, mSubStreamView, mChatLayout, mChatInfo and isQuit, and in the NET_TYPE_
 * constants; these come from the supertypes. The class is also its own click listener for every
 * button in the three lazily inflated draw popups.
 */
public class InteractActivity extends TICBaseView implements InteractContract.IInteractView, View.OnClickListener {
    /**
     * Filled in by praiseTeacher with the teacher id and the favour count. For example, id 42 and
     * count 3 give {"userId":42, "favourCount":3}. %s places the id without quotes.
     */
    public static final String TEACHER_PRAISE_MESSAGE_FORMAT = "{\"userId\":%s, \"favourCount\":%d}";
    /**
     * The what codes that RoomHandler dispatches on. The left-time message carries its text in
     * obj, and the network message carries the type in arg1.
     */
    private static final int MESSAGE_LEFT_TIME = 10001;
    private static final int MESSAGE_NETWORK_TYPE = 10002;
    /**
     * Carries the favour count from the praise response in arg1, so that praiseTeacher runs on the
     * handler's looper and not on whichever thread the web callback used.
     */
    private static final int MESSAGE_PRAISE_TEACHER = 20001;


    /**
     * mMainContentLayout holds the board view, the optional sub stream view and mCombineView. The
     * code calls bringToFront on mCombineView after each insertion so that the popups stay above
     * the content.
     */
    private ConstraintLayout mCombineView, mMainContentLayout;
    private View mSettingMainView;
    private ImageView mNetworkView;
    private TextView mRoomTitle, mDelayTimeView, mLeftView;
    private Button mSettingBtn, mChatBtn, mHandBtn, mTeacherPraiseBtn, mDrawTypeBtn;
    private DrawSizeButton mDrawSizeBtn;
    private InteractPresenter mInteractPresenter;
    /**
     * Hand state machine: NORMAL to HANDLE when the hand is raised, and back when it is lowered.
     * ONSTAGE overrides both whenever the current member is on stage.
     */
    private HandleType mHandleType = HandleType.NORMAL;
    /**
     * Flipped only by onDirecClick, and only while the member is on stage. It decides which camera
     * icon the button shows next.
     */
    private boolean mIsCameraFront = true;
    /**
     * Created at the end of initView and set to null in onDestroy after its queue is cleared.
     * Callbacks that can arrive late test it for null first.
     */
    private RoomHandler mHandler;
    /**
     * Posted with a one-second delay after each praise to re-enable the praise button.
     */
    private PraiseTeacherEnableRunnable mPraiseTeacherEnableRunnable;
    private Button mToolPenBtn, mToolTextBtn, mToolMoveBtn, mToolEraserBtn, mToolMouseBtn;
    /**
     * The board tool in use. resetDrawType reads it to clear the old tool's highlight before
     * updateDrawSizeView stores the new one.
     */
    private LiveRoomConstants.DrawType mDrawType = LiveRoomConstants.DrawType.PEN;
    private View mDrawTypeMainView, mDrawPenSizeMainView, mDrawTextSizeMainView;
    private Button mPenThinBtn, mPenNormalBtn, mPenMidBtn, mPenThickBtn;
    private Button mPenColorWhiteBtn, mPenColorRedBtn, mPenColorGreenBtn, mPenColorBlueBtn;
    private Button mTextSizeSmallBtn, mTextSizeNormalBtn, mTextSizeMidBtn, mTextSizeBigBtn;
    private Button mTextColorWhiteBtn, mTextColorRedBtn, mTextColorGreenBtn, mTextColorBlueBtn;
    private Button mPenCurveBtn, mPenLineBtn, mPenEllipseBtn, mPenRectBtn;
    /**
     * The last choice of each option. Each update method uses the stored value to restore that
     * button's plain background, then highlights the new button and stores the new value.
     */
    private LiveRoomConstants.PenSize mPenSize = LiveRoomConstants.PenSize.PEN_THIN;
    private LiveRoomConstants.PenColor mPenColor = LiveRoomConstants.PenColor.PEN_WHITE;
    private LiveRoomConstants.PenType mPenType = LiveRoomConstants.PenType.PEN_CURVE;
    private LiveRoomConstants.TextSize mTextSize = LiveRoomConstants.TextSize.TEXT_SMALL;
    private LiveRoomConstants.PenColor mTextColor = LiveRoomConstants.PenColor.PEN_WHITE;
    /**
     * True while audio goes to the speaker. onVoiceClick reads it to pick the other route and then
     * inverts it.
     */
    private boolean mSpeakerEnable = true;
    /**
     * Which popup is now attached to mCombineView. NULL means none is open. Every opener calls
     * checkCombineType and then sets this.
     */
    private LiveRoomConstants.CommbineType mCombineType = LiveRoomConstants.CommbineType.NULL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen is requested on the window for the whole life of the activity.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.room_main_layout);
        ConstraintLayout scrollView = findViewById(R.id.video_root_scroll_view);
        // On tablets the video strip gets a fixed height of 90dp, converted to pixels for the
        // device density. On other devices the height comes from the layout. The params object is
        // changed in place before the first layout pass.
        if (SizeUtils.isTablet(this)) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) scrollView.getLayoutParams();
            lp.height = SizeUtils.dip2px(this, 90);
        }
        AndroidBug5497Workaround.assistActivity(this);
        // Runs after setContentView, because initView looks up views in the inflated room layout.
        initView();
    }

    /**
     * Finds the main views, then creates the presenter and starts it with the intent's parcelable,
     * which is null if the extra is absent. The handler is created last, so any presenter callback
     * during init that reaches mHandler sees null.
     */
    protected void initView() {
        mMainContentLayout = findViewById(R.id.board_view_container);
        mCombineView = findViewById(R.id.combine_view);
        mRoomTitle = findViewById(R.id.room_title_tv);
        mSettingBtn = findViewById(R.id.room_setting_btn);
        mChatBtn = findViewById(R.id.room_im_btn);
        mHandBtn = findViewById(R.id.room_hand_btn);
        mTeacherPraiseBtn = findViewById(R.id.room_teacher_praise_btn);
        mPraiseTeacherEnableRunnable = new PraiseTeacherEnableRunnable(this);
        mDrawTypeBtn = findViewById(R.id.room_draw_btn);
        mDrawSizeBtn = findViewById(R.id.room_draw_size);
        mNetworkView = findViewById(R.id.network_view);
        mDelayTimeView = findViewById(R.id.delay_tv);
        mLeftView = findViewById(R.id.left_time_tv);
        mInteractPresenter = new InteractPresenter(this);
        mInteractPresenter.init(getIntent().getParcelableExtra("intent_data"));
        mHandler = new RoomHandler(this);
    }

    @Override
    public void setRoomTitle(String title) {
        mRoomTitle.setText(title);
    }

    @Override
    public void teacherJoin(boolean visible) {
        if (visible) mTeacherPraiseBtn.setVisibility(View.VISIBLE);
        else mTeacherPraiseBtn.setVisibility(View.GONE);
    }

    /**
     * Maps network types to icons: Wi-Fi, mobile data, unavailable. Any other value leaves the
     * current icon unchanged.
     */
    private void setNetView(int netType) {
        switch (netType) {
            case NET_TYPE_WIFI:
                mNetworkView.setImageResource(R.drawable.ic_network_wifi);
                break;
            case NET_TYPE_MOBILE:
                mNetworkView.setImageResource(R.drawable.ic_network_data);
                break;
            case NET_TYPE_NONE:
                mNetworkView.setImageResource(R.drawable.ic_network_unavailable);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult result, int completedCount, int totalCount) {
        mDelayTimeView.setText(result.rtt + "ms");
        if (completedCount == totalCount && mHandler != null) {
            mHandler.postDelayed(new SpeedRunnable(), 30000);
        }
    }

    @Override
    public void updateElapsedTime(String time) {
        mLeftView.setText(time);
    }

    @Override
    public void updateNetworkType(int netType) {
        setNetView(netType);
    }

    @Override
    public LiveVideoRootView getVideoView() {
        // Looked up on each call instead of being cached in a field.
        return findViewById(R.id.video_root_view);
    }

    @Override
    public ConstraintLayout getMainContentLayout() {
        return mMainContentLayout;
    }

    @Override
    public void addBoardView() {
        mBoardView = mInteractPresenter.getBoardRenderView();
        mBoardView.setBackgroundColor(Color.TRANSPARENT);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        if (mBoardView.getParent() != null) {
            ((ViewGroup) mBoardView.getParent()).removeView(mBoardView);
        }
        // Index 0 puts the board beneath every other child of the content layout.
        mMainContentLayout.addView(mBoardView, 0, lp);
        // If a sub stream is already attached, it is raised above the board and the board is
        // hidden, so the shared stream keeps the screen.
        if (mSubStreamView != null && mSubStreamView.getParent() != null) {
            mSubStreamView.bringToFront();
            mBoardView.setVisibility(View.INVISIBLE);
        }
        // Keeps the popups and controls above the board just inserted.
        mCombineView.bringToFront();
    }

    @Override
    public void removeBoardView() {
        // Removes the board only from mMainContentLayout. A board attached to another parent stays
        // where it is.
        if (mBoardView != null && mBoardView.getParent() != null) {
            mMainContentLayout.removeView(mBoardView);
        }
    }

    @Override
    public void setSubStream(String studentId, boolean show) {
        if (mSubStreamView == null) {
            mSubStreamView = new TXCloudVideoView(this);
            mSubStreamView.setBackgroundColor(Color.TRANSPARENT);
        }
        if (show) {
            mSubStreamView.setUserId(studentId + "2");
            // Fit mode is set for the remote sub stream before rendering starts.
            mInteractPresenter.mTrtcCloud.setRemoteSubStreamViewFillMode(studentId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
            mInteractPresenter.mTrtcCloud.startRemoteSubStreamView(studentId, mSubStreamView);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // Detached first so that a repeated show does not add a view that still has a parent.
            if (mSubStreamView.getParent() != null) {
                ((ViewGroup) mSubStreamView.getParent()).removeView(mSubStreamView);
            }
            if (mBoardView != null) {
                mBoardView.setVisibility(View.INVISIBLE);
            }
            lp.gravity = Gravity.CENTER;
            mMainContentLayout.addView(mSubStreamView, lp);
            mCombineView.bringToFront();
        } else {
            // Hiding acts only if the view is attached here, so a hide without an earlier show, or
            // a second hide, does nothing.
            if (mMainContentLayout.indexOfChild(mSubStreamView) != -1) {
                mInteractPresenter.mTrtcCloud.stopRemoteSubStreamView(studentId);
                mSubStreamView.setUserId(null);
                mMainContentLayout.removeView(mSubStreamView);
                if (mBoardView != null) mBoardView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void addIMView() {
        // Wrapped in runOnUiThread because it creates and configures views, which must happen on
        // the main thread. If the caller is already on it, the runnable runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mChatInfo = new GroupInfo();
                // A group chat, whose id and name come from LiveRoomConstants, so every student
                // joins the same group.
                mChatInfo.setType(V2TIMConversation.V2TIM_GROUP);
                mChatInfo.setId(LiveRoomConstants.CHAT_ID);
                mChatInfo.setChatName(LiveRoomConstants.CHAT_NAME);
                // Inflated with mCombineView as the parent for its layout params but not attached.
                // onChatClick attaches and detaches it later.
                mChatLayout = (ChatView) LayoutInflater.from(InteractActivity.this)
                        .inflate(R.layout.chat_main_layout, mCombineView, false);
                // Width 260dp and height 0. Height 0 with constraints to both top and bottom fills
                // the combine view's height, less the 10dp top and 16dp bottom margins, at 64dp
                // from the right edge like the other popups.
                ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                        SizeUtils.dip2px(InteractActivity.this, 260), 0);
                layoutParams.bottomToBottom = layoutParams.topToTop
                        = layoutParams.rightToRight = mCombineView.getId();
                layoutParams.rightMargin = SizeUtils.dip2px(InteractActivity.this, 64);
                layoutParams.topMargin = SizeUtils.dip2px(InteractActivity.this, 10);
                layoutParams.bottomMargin = SizeUtils.dip2px(InteractActivity.this, 16);
                mChatLayout.setLayoutParams(layoutParams);
                mChatLayout.initDefault();
                // The chat presenter registers its listeners, is attached to the layout, and then
                // gets the same group info that the chat layout receives below.
                GroupChatPresenter presenter = new GroupChatPresenter();
                presenter.initListener();
                mChatLayout.setPresenter(presenter);
                presenter.setGroupInfo(mChatInfo);
                presenter.setCardClickListener(new OnCardClickListener() {
                    @Override
                    public void onCardClick(int id, String type) {
                        // Card clicks in the chat are only reported through uploadLessonCardLog;
                        // the chat itself does nothing more with them.
                        uploadLessonCardLog(id, type);
                    }
                });
                mChatLayout.setChatInfo(mChatInfo);
                // The chat's mute state starts from the current member's voice-off flag.
                enableMute(mInteractPresenter.getCurrentMemeber().isVoiceOff());
                mChatLayout.getMessageLayout().setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onUserIconClick(View view, int position, TUIMessageBean messageInfo) {
                        // Clicks on an avatar with no message bean are ignored. Otherwise the
                        // sender's id is passed under "chatId" to the profile screen that TUICore
                        // opens.
                        if(messageInfo == null) {
                            return;
                        }

                        ChatInfo chatInfo = new ChatInfo();
                        chatInfo.setId(messageInfo.getSender());
                        Bundle bundle = new Bundle();
                        bundle.putString("chatId", chatInfo.getId());
                        TUICore.startActivity("FriendProfileActivity", bundle);
                    }

                    @Override
                    public void onUserIconLongClick(View view, int position, TUIMessageBean messageInfo) {

                    }

                    @Override
                    public void onReEditRevokeMessage(View view, int position, TUIMessageBean messageInfo) {

                    }

                    @Override
                    public void onMessageLongClick(View view, int position, TUIMessageBean messageInfo) {
                        // Long press opens the item menu, passing the adapter position less one.
                        mChatLayout.getMessageLayout().showItemPopMenu(position - 1, messageInfo, view);
                    }

                    @Override
                    public void onTextSelected(View view, int position, TUIMessageBean messageInfo) {

                    }

                    @Override
                    public void onRecallClick(View view, int position, TUIMessageBean messageInfo) {

                    }
                });
            }
        });
    }

    /**
     * The settings popup, 120 by 170 dp and anchored top right, is inflated on first use. Each
     * click toggles it: opening first closes any other popup and highlights this button, and
     * closing restores the plain icon and sets the type to NULL.
     */
    public void onSettingCLick(View view) {
        if (mSettingMainView == null) {
            mSettingMainView = LayoutInflater.from(this).inflate(R.layout.room_setting_main_layout, mCombineView, false);
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(
                    SizeUtils.dip2px(this, 120), SizeUtils.dip2px(this, 170));
            lp.topToTop = lp.rightToRight = mCombineView.getId();
            lp.rightMargin = SizeUtils.dip2px(this, 64);
            lp.topMargin = SizeUtils.dip2px(this, 10);
            mSettingMainView.setLayoutParams(lp);
        }
        if (mSettingMainView.getParent() == null) {
            checkCombineType();
            mCombineView.addView(mSettingMainView);
            view.setBackgroundResource(R.drawable.class_room_setting_clicked);
            mCombineType = LiveRoomConstants.CommbineType.SETTING;
        } else {
            mCombineView.removeView(mSettingMainView);
            view.setBackgroundResource(R.drawable.class_room_setting);
            mCombineType = LiveRoomConstants.CommbineType.NULL;
        }
    }

    /**
     * Does nothing until addIMView has built the chat layout, and again after resetFenzuView sets
     * it to null. Otherwise it toggles the chat the same way settings are toggled.
     */
    public void onChatClick(View view) {
        if (mChatLayout == null) return;
        if (mChatLayout.getParent() == null) {
            checkCombineType();
            view.setBackgroundResource(R.drawable.class_room_chat_clicked);
            mCombineView.addView(mChatLayout);
            mCombineType = LiveRoomConstants.CommbineType.CHAT;
        } else {
            view.setBackgroundResource(R.drawable.class_room_chat);
            mCombineView.removeView(mChatLayout);
            mCombineType = LiveRoomConstants.CommbineType.NULL;
        }
    }

    /**
     * NORMAL raises the hand and HANDLE lowers it. The final check then wins: a member on stage
     * always ends in ONSTAGE. For example, a student in HANDLE who was put on stage clicks, and
     * sendHandMessage(false) returns at once because the member is on stage, so only the notice
     * icon changes.
     */
    public void onHandClick(View view) {
        if (HandleType.NORMAL == mHandleType) {
            sendHandMessage(true);
            // The hand behaviour, with an empty JSON body, is reported only when the hand is
            // raised, not when it is lowered.
            BehaviorReportHelper.getInstance().reportBehavior(BehaviorReportHelper.TYPE_BEHAVIOR_HAND, "{}");
            mHandBtn.setBackgroundResource(R.drawable.class_room_hand_clicked);
            mHandleType = HandleType.HANDLE;
        } else if (HandleType.HANDLE == mHandleType) {
            sendHandMessage(false);
            mHandBtn.setBackgroundResource(R.drawable.class_room_hand);
            mHandleType = HandleType.NORMAL;
        }
        if (mInteractPresenter.getCurrentMemeber().isOnStage()) {
            mHandBtn.setBackgroundResource(R.drawable.class_room_hand_notice);
            mHandleType = HandleType.ONSTAGE;
        }
    }

    @Override
    public void updateHandleView() {
        if (mInteractPresenter.getCurrentMemeber().isOnStage()) {
            mHandBtn.setBackgroundResource(R.drawable.class_room_hand_notice);
            mHandleType = HandleType.ONSTAGE;
        } else {
            mHandBtn.setBackgroundResource(R.drawable.class_room_hand);
            mHandleType = HandleType.NORMAL;
        }
    }

    @Override
    public void resetFenzuView() {
        if (mCombineView.indexOfChild(mChatLayout) != -1)
            mCombineView.removeView(mChatLayout);
        mMainContentLayout.removeAllViews();
        mMainContentLayout.addView(mCombineView);
        mTeacherPraiseBtn.setVisibility(View.GONE);
        mChatLayout = null;
    }

    public void onTeacherPraiseClick(View view) {
        // The web call reports the praise. Only a success moves on, by posting the returned favour
        // count to the handler. A failure is logged and nothing else happens.
        LiveRoomDataManager.getInstance().praiseTeacher(LiveRoomConstants.ROOM_ID,
                mInteractPresenter.getTeacherId(), new LiveRoomDataManager.IDataCallback<WebPraiseTeacherBean>() {
                    @Override
                    public void onSuccess(WebPraiseTeacherBean webPraiseTeacherBean) {
                        // Read once into a local variable, so the null test and the use below see
                        // the same handler even if onDestroy clears the field in between.
                        RoomHandler handler = mHandler;
                        // The activity may already be destroyed when the response arrives
                        if (handler == null) return;
                        Message msg = handler.obtainMessage(MESSAGE_PRAISE_TEACHER);
                        msg.arg1 = webPraiseTeacherBean.getData().getFavourCount();
                        msg.sendToTarget();
                        Log.d("ONLYLIVEROOM--", "praise teacher success.");
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        Log.e("ONLYLIVEROOM--", "praise teacher failure, with code " + code + ", msg " + msg);
                    }
                });
    }

    /**
     * Sends the praise to the room group as a custom message, tells the presenter, and disables
     * the button for one second. A fixed locale keeps %d digits in ASCII whatever the device
     * language.
     */
    private void praiseTeacher(int favourCount) {
        V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createCustomMessage(
                String.format(Locale.CHINA, TEACHER_PRAISE_MESSAGE_FORMAT,
                        mInteractPresenter.getTeacherId(), favourCount).getBytes(),
                "点赞消息", "praiseMessage".getBytes());
        sendTIMMessage(v2TIMMessage);
        mInteractPresenter.praiseTeacher(favourCount);
        mTeacherPraiseBtn.setEnabled(false);
        // Removing the pending runnable first restarts the one-second window instead of queueing a
        // second enable. Praises at 0 s and 0.5 s re-enable the button at 1.5 s. mHandler is
        // non-null here, because this method runs only from RoomHandler, and onDestroy clears that
        // queue before it sets the field to null.
        mHandler.removeCallbacks(mPraiseTeacherEnableRunnable);
        mHandler.postDelayed(mPraiseTeacherEnableRunnable, 1000);
    }

    public void setPraiseTeacherEnable(boolean enable) {
        mTeacherPraiseBtn.setEnabled(enable);
    }

    /**
     * The pen tool opens the pen options popup and the text tool opens the text options popup.
     * Other tools open nothing, and updateDrawSizeView hides this button for them.
     */
    public void onDrawSizeClick(View view) {
        if (LiveRoomConstants.DrawType.PEN == mDrawType) {
            // Called before getParent, because the popup fields stay null until initPenTextUI
            // inflates them.
            initPenTextUI();
            if (mDrawPenSizeMainView.getParent() == null) {
                checkCombineType();
                mCombineView.addView(mDrawPenSizeMainView);
                mCombineType = LiveRoomConstants.CommbineType.DRAWPENSIZE;
            } else {
                mCombineView.removeView(mDrawPenSizeMainView);
                mCombineType = LiveRoomConstants.CommbineType.NULL;
            }
        } else if (LiveRoomConstants.DrawType.TEXT == mDrawType) {
            initPenTextUI();
            if (mDrawTextSizeMainView.getParent() == null) {
                checkCombineType();
                mCombineView.addView(mDrawTextSizeMainView);
                mCombineType = LiveRoomConstants.CommbineType.DRAWTEXTSIZE;
            } else {
                mCombineView.removeView(mDrawTextSizeMainView);
                mCombineType = LiveRoomConstants.CommbineType.NULL;
            }
        }
    }

    /**
     * Inflates each of the three draw popups once, all anchored bottom right at 64dp from the
     * right edge and 20dp from the bottom. The sizes are 200x105dp for text, 200x147dp for pen and
     * 250x64dp for tools. Their buttons all go to onClick. Later calls change nothing.
     */
    private void initPenTextUI() {
        if (mDrawTextSizeMainView == null) {
            mDrawTextSizeMainView = LayoutInflater.from(this)
                    .inflate(R.layout.draw_size_text_select_layout, mCombineView, false);
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(
                    SizeUtils.dip2px(this, 200), SizeUtils.dip2px(this, 105));
            lp.rightToRight = lp.bottomToBottom = mCombineView.getId();
            lp.rightMargin = SizeUtils.dip2px(this, 64);
            lp.bottomMargin = SizeUtils.dip2px(this, 20);
            mDrawTextSizeMainView.setLayoutParams(lp);

            mTextSizeSmallBtn = mDrawTextSizeMainView.findViewById(R.id.text_size_small);
            mTextSizeSmallBtn.setOnClickListener(this);
            mTextSizeNormalBtn = mDrawTextSizeMainView.findViewById(R.id.text_size_normal);
            mTextSizeNormalBtn.setOnClickListener(this);
            mTextSizeMidBtn = mDrawTextSizeMainView.findViewById(R.id.text_size_mid);
            mTextSizeMidBtn.setOnClickListener(this);
            mTextSizeBigBtn = mDrawTextSizeMainView.findViewById(R.id.text_size_big);
            mTextSizeBigBtn.setOnClickListener(this);
            mTextColorWhiteBtn = mDrawTextSizeMainView.findViewById(R.id.text_color_white);
            mTextColorWhiteBtn.setOnClickListener(this);
            mTextColorRedBtn = mDrawTextSizeMainView.findViewById(R.id.text_color_red);
            mTextColorRedBtn.setOnClickListener(this);
            mTextColorGreenBtn = mDrawTextSizeMainView.findViewById(R.id.text_color_green);
            mTextColorGreenBtn.setOnClickListener(this);
            mTextColorBlueBtn = mDrawTextSizeMainView.findViewById(R.id.text_color_blue);
            mTextColorBlueBtn.setOnClickListener(this);
        }

        if (mDrawPenSizeMainView == null) {
            mDrawPenSizeMainView = LayoutInflater.from(this)
                    .inflate(R.layout.draw_size_pen_select_layout, mCombineView, false);
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(
                    SizeUtils.dip2px(this, 200), SizeUtils.dip2px(this, 147));
            lp.rightToRight = lp.bottomToBottom = mCombineView.getId();
            lp.rightMargin = SizeUtils.dip2px(this, 64);
            lp.bottomMargin = SizeUtils.dip2px(this, 20);
            mDrawPenSizeMainView.setLayoutParams(lp);

            mPenCurveBtn = mDrawPenSizeMainView.findViewById(R.id.pen_size_curve);
            mPenCurveBtn.setOnClickListener(this);
            mPenLineBtn = mDrawPenSizeMainView.findViewById(R.id.pen_size_line);
            mPenLineBtn.setOnClickListener(this);
            mPenEllipseBtn = mDrawPenSizeMainView.findViewById(R.id.pen_size_ellipse);
            mPenEllipseBtn.setOnClickListener(this);
            mPenRectBtn = mDrawPenSizeMainView.findViewById(R.id.pen_size_rect);
            mPenRectBtn.setOnClickListener(this);
            mPenThinBtn = mDrawPenSizeMainView.findViewById(R.id.pen_size_thin);
            mPenThinBtn.setOnClickListener(this);
            mPenNormalBtn = mDrawPenSizeMainView.findViewById(R.id.pen_size_normal);
            mPenNormalBtn.setOnClickListener(this);
            mPenMidBtn = mDrawPenSizeMainView.findViewById(R.id.pen_size_mid);
            mPenMidBtn.setOnClickListener(this);
            mPenThickBtn = mDrawPenSizeMainView.findViewById(R.id.pen_size_thick);
            mPenThickBtn.setOnClickListener(this);
            mPenColorWhiteBtn = mDrawPenSizeMainView.findViewById(R.id.pen_color_white);
            mPenColorWhiteBtn.setOnClickListener(this);
            mPenColorRedBtn = mDrawPenSizeMainView.findViewById(R.id.pen_color_red);
            mPenColorRedBtn.setOnClickListener(this);
            mPenColorGreenBtn = mDrawPenSizeMainView.findViewById(R.id.pen_color_green);
            mPenColorGreenBtn.setOnClickListener(this);
            mPenColorBlueBtn = mDrawPenSizeMainView.findViewById(R.id.pen_color_blue);
            mPenColorBlueBtn.setOnClickListener(this);
        }

        if (mDrawTypeMainView == null) {
            mDrawTypeMainView = LayoutInflater.from(this)
                    .inflate(R.layout.draw_type_main_layout, mCombineView, false);
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(
                    SizeUtils.dip2px(this, 250), SizeUtils.dip2px(this, 64));
            lp.rightToRight = lp.bottomToBottom = mCombineView.getId();
            lp.rightMargin = SizeUtils.dip2px(this, 64);
            lp.bottomMargin = SizeUtils.dip2px(this, 20);
            mDrawTypeMainView.setLayoutParams(lp);

            mToolPenBtn = mDrawTypeMainView.findViewById(R.id.tool_pen_btn);
            mToolPenBtn.setOnClickListener(this);
            mToolTextBtn = mDrawTypeMainView.findViewById(R.id.tool_text_btn);
            mToolTextBtn.setOnClickListener(this);
            mToolMoveBtn = mDrawTypeMainView.findViewById(R.id.tool_select_btn);
            mToolMoveBtn.setOnClickListener(this);
            mToolEraserBtn = mDrawTypeMainView.findViewById(R.id.tool_eraser_btn);
            mToolEraserBtn.setOnClickListener(this);
            mToolMouseBtn = mDrawTypeMainView.findViewById(R.id.tool_mouse_btn);
            mToolMouseBtn.setOnClickListener(this);
        }
    }

    /**
     * Toggles the draw tool popup like the other popups. initPenTextUI runs first so that
     * mDrawTypeMainView exists.
     */
    public void onDrawTypeClick(View view) {
        initPenTextUI();
        if (mDrawTypeMainView.getParent() == null) {
            checkCombineType();
            mCombineView.addView(mDrawTypeMainView);
            mCombineType = LiveRoomConstants.CommbineType.DRAWTYPE;
        } else {
            mCombineView.removeView(mDrawTypeMainView);
            mCombineType = LiveRoomConstants.CommbineType.NULL;
        }
    }

    /**
     * Closes the popup named by mCombineType. For settings and chat it also restores the plain
     * button icon; the draw popups have no highlighted button to restore. It never resets
     * mCombineType itself, because every caller sets it right after opening its own popup.
     */
    private void checkCombineType() {
        switch (mCombineType) {
            case SETTING:
                mSettingBtn.setBackgroundResource(R.drawable.class_room_setting);
                mCombineView.removeView(mSettingMainView);
                break;
            case CHAT:
                mChatBtn.setBackgroundResource(R.drawable.class_room_chat);
                mCombineView.removeView(mChatLayout);
                break;
            case DRAWTYPE:
                mCombineView.removeView(mDrawTypeMainView);
                break;
            case DRAWPENSIZE:
                mCombineView.removeView(mDrawPenSizeMainView);
                break;
            case DRAWTEXTSIZE:
                mCombineView.removeView(mDrawTextSizeMainView);
                break;
            case NULL:
                break;
            default:
                break;
        }
    }

    /**
     * Ignored unless the member is on stage. Starting with the front camera, a click switches
     * cameras, shows the back icon and clears the flag; the next click shows the front icon again.
     */
    public void onDirecClick(View view) {
        if (mInteractPresenter.getCurrentMemeber().isOnStage()) {
            mInteractPresenter.switchCamera();
            if (mIsCameraFront) {
                view.setBackgroundResource(R.drawable.class_room_setting_back);
            } else {
                view.setBackgroundResource(R.drawable.class_room_setting_front);
            }
            mIsCameraFront = !mIsCameraFront;
        }
    }

    /**
     * When the speaker is enabled, the earpiece route is selected and the icon shows closed;
     * otherwise the speaker route is selected. The flag then flips.
     */
    public void onVoiceClick(View view) {
        if (mSpeakerEnable) {
            view.setBackgroundResource(R.drawable.class_room_setting_close);
            mInteractPresenter.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE);
        } else {
            view.setBackgroundResource(R.drawable.class_room_setting_open);
            mInteractPresenter.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER);
        }
        mSpeakerEnable = !mSpeakerEnable;
    }

    @Override
    public void enableBoard(boolean enable) {
        if (enable) {
            mDrawSizeBtn.setVisibility(View.VISIBLE);
            mDrawTypeBtn.setVisibility(View.VISIBLE);
        } else {
            mDrawSizeBtn.setVisibility(View.INVISIBLE);
            mDrawTypeBtn.setVisibility(View.INVISIBLE);
            mCombineView.removeView(mDrawTextSizeMainView);
            mCombineView.removeView(mDrawPenSizeMainView);
            mCombineView.removeView(mDrawTypeMainView);
        }
    }

    public void onQuitClassClick(View view) {
        // The argument 0 is passed through to the presenter as is.
        mInteractPresenter.quitClassRoom(0);
    }

    /**
     * A static nested class holds no implicit reference to the activity, and the weak reference
     * lets the activity be collected while messages are pending. The no-argument Handler binds to
     * the looper of the thread that built it, which here is the main thread in initView.
     */
    static class RoomHandler extends Handler {
        private WeakReference<InteractActivity> mReference;

        private RoomHandler(InteractActivity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity is gone are dropped.
            if (mReference.get() == null) return;
            switch (msg.what) {
                case MESSAGE_NETWORK_TYPE:
                    mReference.get().setNetView(msg.arg1);
                    break;
                case MESSAGE_LEFT_TIME:
                    mReference.get().mLeftView.setText((String) msg.obj);
                    break;
                case MESSAGE_PRAISE_TEACHER:
                    mReference.get().praiseTeacher(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Skipped while on stage. Otherwise the member's hand flag is set, and the member's toString
     * bytes become the message payload, so that string's format is what receivers parse.
     */
    private void sendHandMessage(boolean isHand) {
        if (mInteractPresenter.getCurrentMemeber().isOnStage()) return;
        mInteractPresenter.getCurrentMemeber().setHand(isHand);
        sendTIMMessage(V2TIMManager.getMessageManager().createCustomMessage(
                mInteractPresenter.getCurrentMemeber().toString().getBytes(), "举手上台消息", "handMessage".getBytes()));
    }

    private void sendTIMMessage(V2TIMMessage timMessage) {
        // Sent as a group message: the receiver is null, and the group id is ROOM_ID as a string,
        // so 123 becomes "123". The 100 goes as the priority, onlineUserOnly is false and there is
        // no offline push info. The callbacks are empty, so the result of a send is not acted on.
        V2TIMManager.getMessageManager().sendMessage(timMessage, null, LiveRoomConstants.ROOM_ID + "",
                100, false, null, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onSuccess(V2TIMMessage v2TIMMessage) {

                    }

                    @Override
                    public void onError(int i, String s) {

                    }

                    @Override
                    public void onProgress(int i) {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The tool buttons change the board tool; choosing pen or text also
        // reapplies that tool's stored colour, because both tools share the single colour in the
        // DrawSizeButton preview.
        int viewId = v.getId();
        if (R.id.tool_pen_btn == viewId) {
            updateDrawSizeView(LiveRoomConstants.DrawType.PEN);
            updatePenColor(mPenColor);
        } else if (R.id.tool_text_btn == viewId) {
            updateDrawSizeView(LiveRoomConstants.DrawType.TEXT);
            updateTextColor(mTextColor);
        } else if (R.id.tool_select_btn == viewId) {
            updateDrawSizeView(LiveRoomConstants.DrawType.CHOOSE);
        } else if (R.id.tool_eraser_btn == viewId) {
            updateDrawSizeView(LiveRoomConstants.DrawType.ERASER);
        } else if (R.id.tool_mouse_btn == viewId) {
            updateDrawSizeView(LiveRoomConstants.DrawType.MOUSE);
        } else if (R.id.pen_size_thin == viewId) {
            updatePenSize(LiveRoomConstants.PenSize.PEN_THIN);
        } else if (R.id.pen_size_normal == viewId) {
            updatePenSize(LiveRoomConstants.PenSize.PEN_NORMAL);
        } else if (R.id.pen_size_mid == viewId) {
            updatePenSize(LiveRoomConstants.PenSize.PEN_MID);
        } else if (R.id.pen_size_thick == viewId) {
            updatePenSize(LiveRoomConstants.PenSize.PEN_THICK);
        } else if (R.id.pen_size_curve == viewId) {
            updatePenType(LiveRoomConstants.PenType.PEN_CURVE);
        } else if (R.id.pen_size_line == viewId) {
            updatePenType(LiveRoomConstants.PenType.PEN_LINE);
        } else if (R.id.pen_size_ellipse == viewId) {
            updatePenType(LiveRoomConstants.PenType.PEN_ELLIPSE);
        } else if (R.id.pen_size_rect == viewId) {
            updatePenType(LiveRoomConstants.PenType.PEN_RECT);
        } else if (R.id.pen_color_white == viewId) {
            updatePenColor(LiveRoomConstants.PenColor.PEN_WHITE);
        } else if (R.id.pen_color_red == viewId) {
            updatePenColor(LiveRoomConstants.PenColor.PEN_RED);
        } else if (R.id.pen_color_green == viewId) {
            updatePenColor(LiveRoomConstants.PenColor.PEN_GREEN);
        } else if (R.id.pen_color_blue == viewId) {
            updatePenColor(LiveRoomConstants.PenColor.PEN_BLUE);
        } else if (R.id.text_size_small == viewId) {
            updateTextSize(LiveRoomConstants.TextSize.TEXT_SMALL);
        } else if (R.id.text_size_normal == viewId) {
            updateTextSize(LiveRoomConstants.TextSize.TEXT_NORMAL);
        } else if (R.id.text_size_mid == viewId) {
            updateTextSize(LiveRoomConstants.TextSize.TEXT_MID);
        } else if (R.id.text_size_big == viewId) {
            updateTextSize(LiveRoomConstants.TextSize.TEXT_BIG);
        } else if (R.id.text_color_white == viewId) {
            updateTextColor(LiveRoomConstants.PenColor.PEN_WHITE);
        } else if (R.id.text_color_red == viewId) {
            updateTextColor(LiveRoomConstants.PenColor.PEN_RED);
        } else if (R.id.text_color_green == viewId) {
            updateTextColor(LiveRoomConstants.PenColor.PEN_GREEN);
        } else if (R.id.text_color_blue == viewId) {
            updateTextColor(LiveRoomConstants.PenColor.PEN_BLUE);
        }
    }

    /**
     * Restores the plain background of the tool held in mDrawType before another tool is
     * highlighted.
     */
    private void resetDrawType() {
        switch (mDrawType) {
            case PEN:
                mToolPenBtn.setBackgroundResource(R.drawable.ll_liveroom_board_pen);
                break;
            case TEXT:
                mToolTextBtn.setBackgroundResource(R.drawable.ll_liveroom_board_text);
                break;
            case CHOOSE:
                mToolMoveBtn.setBackgroundResource(R.drawable.ll_liveroom_board_choose);
                break;
            case ERASER:
                mToolEraserBtn.setBackgroundResource(R.drawable.ll_liveroom_board_clear);
                break;
            case MOUSE:
                mToolMouseBtn.setBackgroundResource(R.drawable.ll_liveroom_board_mouse);
                break;
            default:
                break;
        }
    }

    /**
     * Switches the board tool and the matching icons. The select tool is board tool type 10.
     */
    private void updateDrawSizeView(LiveRoomConstants.DrawType type) {
        resetDrawType();
        switch (type) {
            case PEN:
                // The pen tool always selects the freehand pen type on the board, even when
                // mPenType holds another shape.
                mInteractPresenter.getBoandController().setToolType(TEduBoardController.TEduBoardToolType.TEDU_BOARD_TOOL_TYPE_PEN);
                mToolPenBtn.setBackgroundResource(R.drawable.ll_liveroom_board_pening);
                mDrawTypeBtn.setBackgroundResource(R.drawable.ic_liveroom_board_type_pen);
                mDrawSizeBtn.setVisibility(View.VISIBLE);
                mDrawSizeBtn.setType(0);
                mDrawSizeBtn.invalidate();
                break;
            case TEXT:
                mInteractPresenter.getBoandController().setToolType(TEduBoardController.TEduBoardToolType.TEDU_BOARD_TOOL_TYPE_TEXT);
                mToolTextBtn.setBackgroundResource(R.drawable.ll_liveroom_board_texting);
                mDrawTypeBtn.setBackgroundResource(R.drawable.ic_liveroom_board_type_text);
                mDrawSizeBtn.setVisibility(View.VISIBLE);
                mDrawSizeBtn.setType(1);
                mDrawSizeBtn.invalidate();
                break;
            case CHOOSE:
                mInteractPresenter.getBoandController().setToolType(10);
                mToolMoveBtn.setBackgroundResource(R.drawable.ll_liveroom_board_choosing);
                mDrawTypeBtn.setBackgroundResource(R.drawable.ic_liveroom_board_type_choose);
                mDrawSizeBtn.setVisibility(View.INVISIBLE);
                break;
            case ERASER:
                mInteractPresenter.getBoandController().setToolType(TEduBoardController.TEduBoardToolType.TEDU_BOARD_TOOL_TYPE_ERASER);
                mToolEraserBtn.setBackgroundResource(R.drawable.ll_liveroom_board_clearing);
                mDrawTypeBtn.setBackgroundResource(R.drawable.ic_liveroom_board_type_clear);
                mDrawSizeBtn.setVisibility(View.INVISIBLE);
                break;
            case MOUSE:
                mInteractPresenter.getBoandController().setToolType(TEduBoardController.TEduBoardToolType.TEDU_BOARD_TOOL_TYPE_MOUSE);
                mToolMouseBtn.setBackgroundResource(R.drawable.ll_liveroom_board_mousing);
                mDrawTypeBtn.setBackgroundResource(R.drawable.ic_liveroom_board_type_mouse);
                mDrawSizeBtn.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
        // Stores the tool and then closes the tool popup, so choosing a tool dismisses it.
        mDrawType = type;
        mCombineView.removeView(mDrawTypeMainView);
    }

    /**
     * Clears the highlight of the old shape and then selects the new one. The second switch sets
     * the draw button icon again, so the new shape's icon is the one shown.
     */
    private void updatePenType(LiveRoomConstants.PenType type) {
        switch (mPenType) {
            case PEN_CURVE:
                mPenCurveBtn.setBackgroundResource(R.drawable.edit_scrawl_details_pen_normal);
                mDrawTypeBtn.setBackgroundResource(R.drawable.ic_liveroom_board_type_pen);
                break;
            case PEN_LINE:
                mPenLineBtn.setBackgroundResource(R.drawable.edit_scrawl_details_line_normal);
                mDrawTypeBtn.setBackgroundResource(R.drawable.class_room_drawing_line);
                break;
            case PEN_ELLIPSE:
                mPenEllipseBtn.setBackgroundResource(R.drawable.edit_scrawl_details_ellipse_normal);
                mDrawTypeBtn.setBackgroundResource(R.drawable.class_room_drawing_ellipse);
                break;
            case PEN_RECT:
                mPenRectBtn.setBackgroundResource(R.drawable.edit_scrawl_details_rect_normal);
                mDrawTypeBtn.setBackgroundResource(R.drawable.class_room_drawing_rect);
                break;
            default:
                break;
        }
        // Each shape also sets the matching board tool type; for example, PEN_ELLIPSE selects the
        // oval tool.
        switch (type) {
            case PEN_CURVE:
                mPenCurveBtn.setBackgroundResource(R.drawable.edit_scrawl_details_pen_select);
                mDrawTypeBtn.setBackgroundResource(R.drawable.ic_liveroom_board_type_pen);
                mInteractPresenter.getBoandController().setToolType(TEduBoardController.TEduBoardToolType.TEDU_BOARD_TOOL_TYPE_PEN);
                break;
            case PEN_LINE:
                mPenLineBtn.setBackgroundResource(R.drawable.edit_scrawl_details_line_select);
                mDrawTypeBtn.setBackgroundResource(R.drawable.class_room_drawing_line);
                mInteractPresenter.getBoandController().setToolType(TEduBoardController.TEduBoardToolType.TEDU_BOARD_TOOL_TYPE_LINE);
                break;
            case PEN_ELLIPSE:
                mPenEllipseBtn.setBackgroundResource(R.drawable.edit_scrawl_details_ellipse_select);
                mDrawTypeBtn.setBackgroundResource(R.drawable.class_room_drawing_ellipse);
                mInteractPresenter.getBoandController().setToolType(TEduBoardController.TEduBoardToolType.TEDU_BOARD_TOOL_TYPE_OVAL);
                break;
            case PEN_RECT:
                mPenRectBtn.setBackgroundResource(R.drawable.edit_scrawl_details_rect_select);
                mDrawTypeBtn.setBackgroundResource(R.drawable.class_room_drawing_rect);
                mInteractPresenter.getBoandController().setToolType(TEduBoardController.TEduBoardToolType.TEDU_BOARD_TOOL_TYPE_RECT);
                break;
            default:
                break;
        }
        mPenType = type;
    }

    /**
     * Each size sets two values together: the board brush thickness and the preview level, from 1
     * to 4. PEN_MID sends 192 to the board and 3 to the preview. The four thicknesses are 32 times
     * 1, 3, 6 and 10.
     */
    private void updatePenSize(LiveRoomConstants.PenSize size) {
        switch (mPenSize) {
            case PEN_THIN:
                mPenThinBtn.setBackgroundResource(R.drawable.board_tool_pen_thin_bg);
                break;
            case PEN_NORMAL:
                mPenNormalBtn.setBackgroundResource(R.drawable.board_tool_pen_normal_bg);
                break;
            case PEN_MID:
                mPenMidBtn.setBackgroundResource(R.drawable.board_tool_pen_mid_bg);
                break;
            case PEN_THICK:
                mPenThickBtn.setBackgroundResource(R.drawable.board_tool_pen_thick_bg);
                break;
            default:
                break;
        }
        switch (size) {
            case PEN_THIN:
                mPenThinBtn.setBackgroundResource(R.drawable.board_tool_pen_thin_bg_select);
                mInteractPresenter.getBoandController().setBrushThin(32);
                mDrawSizeBtn.setBrushSize(1);
                break;
            case PEN_NORMAL:
                mPenNormalBtn.setBackgroundResource(R.drawable.board_tool_pen_normal_bg_select);
                mInteractPresenter.getBoandController().setBrushThin(96);
                mDrawSizeBtn.setBrushSize(2);
                break;
            case PEN_MID:
                mPenMidBtn.setBackgroundResource(R.drawable.board_tool_pen_mid_bg_select);
                mInteractPresenter.getBoandController().setBrushThin(192);
                mDrawSizeBtn.setBrushSize(3);
                break;
            case PEN_THICK:
                mPenThickBtn.setBackgroundResource(R.drawable.board_tool_pen_thick_bg_select);
                mInteractPresenter.getBoandController().setBrushThin(320);
                mDrawSizeBtn.setBrushSize(4);
                break;
            default:
                break;
        }
        mDrawSizeBtn.invalidate();
        mPenSize = size;
    }

    /**
     * The colours go to the board as opaque ARGB hex strings and to the preview as the matching
     * Color constant. The preview colour is shared with text, so the last colour set, whether pen
     * or text, is the one drawn.
     */
    private void updatePenColor(LiveRoomConstants.PenColor color) {
        switch (mPenColor) {
            case PEN_WHITE:
                mPenColorWhiteBtn.setBackgroundResource(R.drawable.board_tool_pen_white_bg);
                break;
            case PEN_RED:
                mPenColorRedBtn.setBackgroundResource(R.drawable.board_tool_pen_red_bg);
                break;
            case PEN_GREEN:
                mPenColorGreenBtn.setBackgroundResource(R.drawable.board_tool_pen_green_bg);
                break;
            case PEN_BLUE:
                mPenColorBlueBtn.setBackgroundResource(R.drawable.board_tool_pen_blue_bg);
                break;
            default:
                break;
        }
        switch (color) {
            case PEN_WHITE:
                mPenColorWhiteBtn.setBackgroundResource(R.drawable.board_tool_pen_white_bg_select);
                mInteractPresenter.getBoandController().setBrushColor(new TEduBoardController.TEduBoardColor("#FFFFFFFF"));
                mDrawSizeBtn.setColor(Color.WHITE);
                break;
            case PEN_RED:
                mPenColorRedBtn.setBackgroundResource(R.drawable.board_tool_pen_red_bg_select);
                mInteractPresenter.getBoandController().setBrushColor(new TEduBoardController.TEduBoardColor("#FFFF0000"));
                mDrawSizeBtn.setColor(Color.RED);
                break;
            case PEN_GREEN:
                mPenColorGreenBtn.setBackgroundResource(R.drawable.board_tool_pen_green_bg_select);
                mInteractPresenter.getBoandController().setBrushColor(new TEduBoardController.TEduBoardColor("#FF00FF00"));
                mDrawSizeBtn.setColor(Color.GREEN);
                break;
            case PEN_BLUE:
                mPenColorBlueBtn.setBackgroundResource(R.drawable.board_tool_pen_blue_bg_select);
                mInteractPresenter.getBoandController().setBrushColor(new TEduBoardController.TEduBoardColor("#FF0000FF"));
                mDrawSizeBtn.setColor(Color.BLUE);
                break;
            default:
                break;
        }
        mDrawSizeBtn.invalidate();
        mPenColor = color;
    }

    /**
     * All four size buttons share one plain background. Each size sends the board 32 times the
     * point label shown in the preview, so label "18" gives 576.
     */
    private void updateTextSize(LiveRoomConstants.TextSize size) {
        switch (mTextSize) {
            case TEXT_SMALL:
                mTextSizeSmallBtn.setBackgroundResource(R.drawable.board_tool_text_size_bg);
                break;
            case TEXT_NORMAL:
                mTextSizeNormalBtn.setBackgroundResource(R.drawable.board_tool_text_size_bg);
                break;
            case TEXT_MID:
                mTextSizeMidBtn.setBackgroundResource(R.drawable.board_tool_text_size_bg);
                break;
            case TEXT_BIG:
                mTextSizeBigBtn.setBackgroundResource(R.drawable.board_tool_text_size_bg);
                break;
            default:
                break;
        }
        switch (size) {
            case TEXT_SMALL:
                mTextSizeSmallBtn.setBackgroundResource(R.drawable.board_tool_text_size_bg_select);
                mInteractPresenter.getBoandController().setTextSize(320);
                mDrawSizeBtn.setTextSize("10");
                break;
            case TEXT_NORMAL:
                mTextSizeNormalBtn.setBackgroundResource(R.drawable.board_tool_text_size_bg_select);
                mInteractPresenter.getBoandController().setTextSize(448);
                mDrawSizeBtn.setTextSize("14");
                break;
            case TEXT_MID:
                mTextSizeMidBtn.setBackgroundResource(R.drawable.board_tool_text_size_bg_select);
                mInteractPresenter.getBoandController().setTextSize(576);
                mDrawSizeBtn.setTextSize("18");
                break;
            case TEXT_BIG:
                mTextSizeBigBtn.setBackgroundResource(R.drawable.board_tool_text_size_bg_select);
                mInteractPresenter.getBoandController().setTextSize(768);
                mDrawSizeBtn.setTextSize("24");
                break;
            default:
                break;
        }
        mTextSize = size;
        mDrawSizeBtn.invalidate();
    }

    /**
     * Uses the same four colours as the pen, but applies them to the board's text colour rather
     * than the brush colour.
     */
    private void updateTextColor(LiveRoomConstants.PenColor color) {
        switch (mTextColor) {
            case PEN_WHITE:
                mTextColorWhiteBtn.setBackgroundResource(R.drawable.board_tool_pen_white_bg);
                break;
            case PEN_RED:
                mTextColorRedBtn.setBackgroundResource(R.drawable.board_tool_pen_red_bg);
                break;
            case PEN_GREEN:
                mTextColorGreenBtn.setBackgroundResource(R.drawable.board_tool_pen_green_bg);
                break;
            case PEN_BLUE:
                mTextColorBlueBtn.setBackgroundResource(R.drawable.board_tool_pen_blue_bg);
                break;
            default:
                break;
        }
        switch (color) {
            case PEN_WHITE:
                mTextColorWhiteBtn.setBackgroundResource(R.drawable.board_tool_pen_white_bg_select);
                mInteractPresenter.getBoandController().setTextColor(new TEduBoardController.TEduBoardColor("#FFFFFFFF"));
                mDrawSizeBtn.setColor(Color.WHITE);
                break;
            case PEN_RED:
                mTextColorRedBtn.setBackgroundResource(R.drawable.board_tool_pen_red_bg_select);
                mInteractPresenter.getBoandController().setTextColor(new TEduBoardController.TEduBoardColor("#FFFF0000"));
                mDrawSizeBtn.setColor(Color.RED);
                break;
            case PEN_GREEN:
                mTextColorGreenBtn.setBackgroundResource(R.drawable.board_tool_pen_green_bg_select);
                mInteractPresenter.getBoandController().setTextColor(new TEduBoardController.TEduBoardColor("#FF00FF00"));
                mDrawSizeBtn.setColor(Color.GREEN);
                break;
            case PEN_BLUE:
                mTextColorBlueBtn.setBackgroundResource(R.drawable.board_tool_pen_blue_bg_select);
                mInteractPresenter.getBoandController().setTextColor(new TEduBoardController.TEduBoardColor("#FF0000ff"));
                mDrawSizeBtn.setColor(Color.BLUE);
                break;
            default:
                break;
        }
        mTextColor = color;
        mDrawSizeBtn.invalidate();
    }

    /**
     * Static, so it keeps no reference to the activity. It starts a new speed test round on the
     * shared TRTC instance with the app and user credentials from LiveRoomConstants.
     */
    static class SpeedRunnable implements Runnable {

        @Override
        public void run() {
            LiveRoomManagerImpl.getInstance().getTRTCClound().startSpeedTest(
                    LiveRoomConstants.SDK_APP_ID, LiveRoomConstants.USER_ID, LiveRoomConstants.USER_SIG);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Local video is started only when a member exists, is on stage and the camera permission
        // is granted. onPause stops it under the same conditions. Unlike the click handlers, these
        // lifecycle hooks test the member for null.
        if (mInteractPresenter.getCurrentMemeber() != null && mInteractPresenter.getCurrentMemeber().isOnStage()) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                mInteractPresenter.startLocalVideo(true);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mInteractPresenter.getCurrentMemeber() != null && mInteractPresenter.getCurrentMemeber().isOnStage()) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                mInteractPresenter.startLocalVideo(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The handler queue is cleared first, so that no pending speed test, praise message or
        // button enable runs against a destroyed screen. Then the speed test is stopped, and the
        // class is quit unless isQuit is already set.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        LiveRoomManagerImpl.getInstance().getTRTCClound().stopSpeedTest();
        if (!isQuit) mInteractPresenter.quitClassRoom(0);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Quits the class before the default back handling finishes the activity.
        mInteractPresenter.quitClassRoom(0);
        super.onBackPressed();
    }

    @Override
    public void cameraPermissionResult(boolean result) {
        if (result) {
            mInteractPresenter.cameraPermissionResult(true);
        } else {
            if (mInteractPresenter.getCurrentMemeber().isOnStage())
                Toast.makeText(this, "获取相机权限失败，无法上台！", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void micPermissionResult(boolean result) {
        if (result) {
            mInteractPresenter.micPermissionResult(true);
        } else {
            if (mInteractPresenter.getCurrentMemeber().isOnStage())
                Toast.makeText(this, "获取录音权限失败，无法开启麦克风！", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {

    }
}
