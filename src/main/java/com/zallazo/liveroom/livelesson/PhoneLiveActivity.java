/*
 * Runs the phone live-lesson screen: it builds the layout, passes the launch intent data to a
 * presenter, and then acts as the view that the presenter calls back into. The presenter supplies
 * the whiteboard render view and the TRTC cloud. This screen places the whiteboard and a remote
 * sub-stream video view in the main or right content layouts, and returns the teacher and on-stage
 * video views on request. Chat uses a group chat presenter with an external bottom input that is
 * lifted above the soft keyboard. Hand-raise requests go out as custom IM messages, and a
 * full-screen flag decides whether back restores the layout or quits the room.
 */
package com.zallazo.liveroom.livelesson;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.zallazo.liveroom.LiveRoomConstants;
import com.zallazo.liveroom.R;
import com.zallazo.liveroom.core.impl.LiveRoomManagerImpl;
import com.zallazo.liveroom.databean.webdata.WebIntentData;
import com.zallazo.liveroom.statistics.BehaviorReportHelper;
import com.zallazo.liveroom.tic.TICBaseView;
import com.zallazo.liveroom.utils.AndroidBug5497Workaround;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo;
import com.tencent.qcloud.tuikit.tuichat.bean.GroupInfo;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.interfaces.OnCardClickListener;
import com.tencent.qcloud.tuikit.tuichat.presenter.GroupChatPresenter;
import com.tencent.qcloud.tuikit.tuichat.ui.interfaces.OnItemClickListener;
import com.tencent.qcloud.tuikit.tuichat.ui.view.input.InputView;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudDef;

/**
 * Serves as the presenter's view, as the click listener for the full-screen icon and the stage
 * fold and unfold controls, and as the callback target of the top bar.
 */
public class PhoneLiveActivity extends TICBaseView implements PhoneLiveContract.ILandLiveView, View.OnClickListener, PhoneLiveTopView.IPhoneLiveTopCallback {

    /**
     * Right-hand video panel. Full-screen mode re-anchors it to fill the center layout, and
     * onBackIconClick anchors it back at a 16:9 ratio. It also receives the sub-stream view when
     * isVideoMainShow is true.
     */
    private ConstraintLayout mRightContent;

    private View mVideoFullscreenView;

    /**
     * Holds the whiteboard at child index 0 and, by default, the sub-stream view. While the
     * keyboard is hidden, the bottom input is anchored to its right edge.
     */
    private ConstraintLayout mMainContent;

    /**
     * Expanded stage video panel. The code here sets it and foldStageLayout so that they are never
     * both visible.
     */
    private ConstraintLayout showStageLayout;

    /**
     * Collapsed stage panel. Tapping it expands showStageLayout again.
     */
    private ConstraintLayout foldStageLayout;

    private View mBoardView;

    private PhoneLiveTopView phoneLiveTopView;

    private PhoneLivePresenter mPhoneLivePresenter;

    /**
     * Chooses the sub-stream container: the right content when true, the main content when false.
     */
    private boolean isVideoMainShow = false;

    private TextView stageUserName;

    /**
     * Last availability flag that was passed with a non-empty user id. addBoardView replays it
     * together with mSubStreamUserId.
     */
    private boolean mSubStreamAvailable;

    /**
     * Updated only when a sub-stream becomes available. It stays null until then, which makes the
     * replay in addBoardView a no-op.
     */
    private String mSubStreamUserId;

    /**
     * Created lazily on first use and then reused, being moved between parents rather than
     * recreated.
     */
    private TXCloudVideoView mSubStreamView;

    /**
     * Its height is subtracted from the keyboard height when the bottom input is lifted.
     */
    private View bottomPlaceholderArea;

    private InputView bottomInput;

    private View handButton;

    private GroupChatPresenter presenter;

    /**
     * Set by the full-screen click and cleared in onBackIconClick. onBackPressed reads it to pick
     * between leaving full screen and quitting.
     */
    private boolean isVideoFullScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are set before the content view is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.live_lesson_main_layout);
        AndroidBug5497Workaround.assistActivity(this);
        // Runs after setContentView so that every findViewById lookup in initView can find its
        // view.
        initView();
    }

    /**
     * Binds the views and wires the listeners. The presenter is created and initialised here, so
     * the presenter-backed callbacks below depend on this having run first.
     */
    private void initView() {
        mVideoFullscreenView = findViewById(R.id.live_lesson_video_fullscreen_icon);
        mVideoFullscreenView.setOnClickListener(this);
        mChatLayout = findViewById(R.id.live_lesson_chat_layout);
        mRightContent = findViewById(R.id.live_lesson_right_content_layout);
        mMainContent = findViewById(R.id.live_lesson_main_content);
        phoneLiveTopView = findViewById(R.id.live_lesson_top_view);
        phoneLiveTopView.setCallback(this);
        mPhoneLivePresenter = new PhoneLivePresenter(this);
        // The launch data arrives under the "intent_data" key; if the extra is absent, null is
        // passed to init.
        WebIntentData intentData = getIntent().getParcelableExtra("intent_data");
        mPhoneLivePresenter.init(intentData);
        bottomInput = findViewById(R.id.live_lesson_chat_input_layout);
        // Messages typed in the external bottom input are sent through the chat layout.
        // scrollToEnd is left empty.
        bottomInput.setMessageHandler(new InputView.MessageHandler() {
            @Override
            public void sendMessage(TUIMessageBean messageInfo) {
                mChatLayout.sendMessage(messageInfo, false);
            }

            @Override
            public void scrollToEnd() {
            }
        });
        bottomPlaceholderArea = findViewById(R.id.live_lesson_bottom_placeholder_area);
        // The listener receives the soft keyboard height, where 0 means the keyboard is hidden.
        HeightProvider heightProvider = new HeightProvider(this).init();
        heightProvider.setHeightListener(height -> {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bottomInput.getLayoutParams();
            int keyBoardHeight = height;
            if (height != 0) {
                // The input is lifted by the keyboard height minus the placeholder height. For
                // example, with a height of 800 and a placeholder of 120, translationY becomes
                // -680. With the keyboard hidden it returns to 0.
                keyBoardHeight -= bottomPlaceholderArea.getHeight();
                // With the keyboard open the input spans from the left of the center layout; UNSET
                // clears the other horizontal anchor so the two constraints do not conflict.
                layoutParams.leftToLeft = R.id.live_lesson_center_layout;
                layoutParams.leftToRight = ConstraintLayout.LayoutParams.UNSET;
                phoneLiveTopView.setSoftKeyboardShowing(true);
            } else {
                // Keyboard hidden: the center-layout anchor is cleared and the input is anchored
                // to the right of the main content again.
                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                layoutParams.leftToRight = mMainContent.getId();
                phoneLiveTopView.setSoftKeyboardShowing(false);
            }
            bottomInput.setLayoutParams(layoutParams);
            bottomInput.setTranslationY(-keyBoardHeight);
        });
        showStageLayout = findViewById(R.id.live_lesson_stage_show_layout);
        stageUserName = findViewById(R.id.live_lesson_stage_user_name);
        findViewById(R.id.live_lesson_fold_video).setOnClickListener(this);
        foldStageLayout = findViewById(R.id.live_lesson_stage_fold_layout);
        foldStageLayout.setOnClickListener(this);
        handButton = findViewById(R.id.live_lesson_hand_view);
    }

    @Override
    protected int getNavigationBarColor() {
        return R.color.black;
    }

    /**
     * Stops the repeating speed test first. It quits the room with code 0 only if the base class
     * has not already recorded a quit.
     */
    @Override
    protected void onDestroy() {
        LiveRoomManagerImpl.getInstance().getTRTCClound().stopSpeedTest();
        if (!isQuit) {
            mPhoneLivePresenter.quitClassRoom(0);
        }
        super.onDestroy();
    }

    /**
     * In full screen, back only restores the normal layout. Otherwise it quits the room before the
     * default back handling closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (isVideoFullScreen) {
            onBackIconClick();
        } else {
            mPhoneLivePresenter.quitClassRoom(0);
            super.onBackPressed();
        }
    }

    @Override
    public void setRoomTitle(String title) {
        phoneLiveTopView.setRoomTitle(title);
    }

    /**
     * 返回主内容布局
     */
    @Override
    public ConstraintLayout getMainContentLayout() {
        return mMainContent;
    }

    /**
     * 将白板view添加到主内容区域的最底层
     */
    @Override
    public void addBoardView() {
        // Detaches the presenter's board view from any earlier parent, since a view can have only
        // one parent. Inserting it at index 0 keeps it beneath every other child.
        mBoardView = mPhoneLivePresenter.getBoardRenderView();
        mBoardView.setBackgroundColor(Color.TRANSPARENT);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        if (mBoardView.getParent() != null) {
            ((ViewGroup) mBoardView.getParent()).removeView(mBoardView);
        }
        mMainContent.addView(mBoardView, 0, layoutParams);
        // Re-applies the remembered sub-stream state so that a sub-stream started before the board
        // existed still hides the board and sits above it.
        setSubStream(mSubStreamUserId, mSubStreamAvailable);
        Log.d("ONLYLIVEROOM--", "after width is " + mBoardView.getWidth() + ",\theight is " + mBoardView.getHeight());
    }

    @Override
    public void removeBoardView() {
        // Removes the board view if it is attached; only when it is not does this try to remove
        // the chat layout instead.
        if (mBoardView != null && mBoardView.getParent() != null) {
            mMainContent.removeView(mBoardView);
        } else if (mChatLayout != null && mChatLayout.getParent() != null) {
            mMainContent.removeView(mChatLayout);
        }
    }

    @Override
    public void setSubStream(String userId, boolean isSubStreamAvailable) {
        // An empty user id is ignored, so the availability flag is left unchanged as well.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        mSubStreamAvailable = isSubStreamAvailable;
        Log.d("ONLYLIVEROOM--", "setSubStream userId " + userId + ",\tavailable " + isSubStreamAvailable);
        if (mSubStreamView == null) {
            mSubStreamView = new TXCloudVideoView(this);
            // gravity is set after setLayoutParams, but it is the same params object, so the
            // centering still applies.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mSubStreamView.setLayoutParams(layoutParams);
            layoutParams.gravity = Gravity.CENTER;
        }
        if (isSubStreamAvailable) {
            mSubStreamView.setUserId(userId + "2");
            // Fit mode is set before rendering starts, so the whole remote frame shows inside the
            // view.
            mPhoneLivePresenter.mTrtcCloud.setRemoteSubStreamViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
            mPhoneLivePresenter.mTrtcCloud.startRemoteSubStreamView(userId, mSubStreamView);
            // The view is detached first because it may still be attached to the other container
            // from an earlier call.
            if (mSubStreamView.getParent() != null) {
                ((ViewGroup) mSubStreamView.getParent()).removeView(mSubStreamView);
            }
            // With the board attached, the board is hidden and the stream is inserted at index 1,
            // right above the board at index 0. With no board, it goes in at index 0.
            int index = 0;
            if (mBoardView != null && mBoardView.getParent() != null) {
                mBoardView.setVisibility(View.INVISIBLE);
                index = 1;
            }
            if (isVideoMainShow) {
                mRightContent.addView(mSubStreamView, index);
            } else {
                mMainContent.addView(mSubStreamView, index);
            }
            mSubStreamUserId = userId;
        } else {
            // Unavailable: rendering stops, the view's user id is cleared and the view is
            // detached, and the board, if attached, is shown again.
            mPhoneLivePresenter.mTrtcCloud.stopRemoteSubStreamView(userId);
            mSubStreamView.setUserId(null);
            ViewParent viewParent = mSubStreamView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(mSubStreamView);
            }
            if (mBoardView != null && mBoardView.getParent() != null) {
                mBoardView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void addIMView() {
        // All chat setup is posted to the UI thread, so this method may be called from any thread.
        runOnUiThread(() -> {
            mChatInfo = new GroupInfo();
            mChatInfo.setType(V2TIMConversation.V2TIM_GROUP);
            mChatInfo.setId(LiveRoomConstants.CHAT_ID);
            mChatInfo.setChatName(LiveRoomConstants.CHAT_NAME);
            // The group info is set on the presenter only after the presenter has been attached to
            // the chat layout. The built-in input is hidden and bottomInput, bound to the same
            // presenter and chat layout, takes its place.
            mChatLayout.initDefault();
            mChatLayout.getMessageLayout().setRightNameVisibility(1);
            presenter = new GroupChatPresenter();
            presenter.initListener();
            mChatLayout.setPresenter(presenter);
            presenter.setGroupInfo(mChatInfo);
            presenter.setCardClickListener(new OnCardClickListener() {
                @Override
                public void onCardClick(int id, String type) {
                    uploadLessonCardLog(id, type);
                }
            });
            mChatLayout.setChatInfo(mChatInfo);
            bottomInput.setPresenter(presenter);
            bottomInput.setChatLayout(mChatLayout);
            mChatLayout.getInputLayout().setVisibility(View.GONE);
            // The input starts muted when the current member's voice is off. enableMute changes
            // this later.
            bottomInput.setMute(mPhoneLivePresenter.getCurrentMember().isVoiceOff());
            mChatLayout.setExternalInputView(bottomInput);
            mChatLayout.getMessageLayout().setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onMessageLongClick(View view, int position, TUIMessageBean messageBean) {
                    // The pop-up menu is opened for the item at position minus one.
                    mChatLayout.getMessageLayout().showItemPopMenu(position - 1, messageBean, view);
                }

                @Override
                public void onUserIconClick(View view, int position, TUIMessageBean messageBean) {
                    // Taps on a message with no bean are ignored. Otherwise the sender id opens
                    // FriendProfileActivity through TUICore.
                    if (messageBean == null) {
                        return;
                    }
                    ChatInfo chatInfo = new ChatInfo();
                    chatInfo.setId(messageBean.getSender());
                    Bundle bundle = new Bundle();
                    bundle.putString("chatId", chatInfo.getId());
                    TUICore.startActivity("FriendProfileActivity", bundle);
                }

                @Override
                public void onUserIconLongClick(View view, int position, TUIMessageBean messageBean) {

                }

                @Override
                public void onReEditRevokeMessage(View view, int position, TUIMessageBean messageBean) {

                }

                @Override
                public void onTextSelected(View view, int position, TUIMessageBean messageBean) {

                }

                @Override
                public void onRecallClick(View view, int position, TUIMessageBean messageBean) {

                }
            });
        });
    }

    @Override
    public void enableMute(boolean isMute) {
        // The null check skips the call if the input has not been bound yet.
        if (bottomInput != null) {
            bottomInput.setMute(isMute);
        }
    }

    @Override
    public TXCloudVideoView getTeacherVideoView() {
        // Looks the view up on each call rather than caching it.
        return findViewById(R.id.live_lesson_video_view);
    }

    @Override
    public TXCloudVideoView getOnstageVideoView() {
        return findViewById(R.id.live_lesson_stage_video_view);
    }

    /**
     * 更新上台人员的视频
     *
     * @param onStage     true在台上,false在台下
     */
    @Override
    public void updateStageVideo(String userName, boolean onStage) {
        // On stage, the expanded panel shows the member's name. Off stage, both panels are hidden,
        // the name is cleared and the top bar stage type is reset to STAGE_TYPE_NULL.
        if (onStage) {
            showStageLayout.setVisibility(View.VISIBLE);
            foldStageLayout.setVisibility(View.GONE);
            phoneLiveTopView.updateStageType(PhoneLiveTopView.STAGE_TYPE_VIDEO_SHOW);
            stageUserName.setText(userName);
        } else {
            showStageLayout.setVisibility(View.GONE);
            foldStageLayout.setVisibility(View.GONE);
            phoneLiveTopView.updateStageType(PhoneLiveTopView.STAGE_TYPE_NULL);
            stageUserName.setText("");
        }
    }

    @Override
    public void updateElapsedTime(String time) {

    }

    @Override
    public void updateHandleView() {
        // The hand button shows the notice drawable while the current member is on stage and the
        // plain hand drawable otherwise.
        if (mPhoneLivePresenter.getCurrentMemeber().isOnStage()) {
            handButton.setBackgroundResource(R.drawable.class_room_hand_notice);
        } else {
            handButton.setBackgroundResource(R.drawable.class_room_hand);
        }
    }

    @Override
    public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult result, int completedCount, int totalCount) {
        // Every partial result updates the delay and status shown in the top bar, not just the
        // last one in a round.
        phoneLiveTopView.setNetworkDelayTimeAndStatus(result);
        if (completedCount == totalCount) {
            // Once every test in a round is done, a new round starts 30 s later, unless the screen
            // has been destroyed meanwhile.
            phoneLiveTopView.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isDestroyed()) LiveRoomManagerImpl.getInstance().getTRTCClound().startSpeedTest(LiveRoomConstants.SDK_APP_ID, LiveRoomConstants.USER_ID, LiveRoomConstants.USER_SIG);
                }
            }, 30*1000);
        }
    }

    @Override
    public void updateNetworkType(int networkType) {
        Log.d("ONLYLIVEROOM--", "updateNetworkType :" + networkType);
        phoneLiveTopView.updateNetworkType(networkType);
    }

    /**
     * Entry point for the hand button; all the logic is in sendHandMessage.
     */
    public void onHandClick(View view) {
        sendHandMessage();
    }

    private void sendHandMessage() {
        // A member who is already on stage cannot raise a hand.
        if (mPhoneLivePresenter.getCurrentMemeber().isOnStage()) {
            return;
        }
        BehaviorReportHelper.getInstance().reportBehavior(BehaviorReportHelper.TYPE_BEHAVIOR_HAND, "{}");
        // The hand is marked raised before sending, and the onError callback in sendTIMMessage
        // lowers it again. The custom message carries the member's toString() bytes as data, with
        // "handMessage" as its extension bytes.
        mPhoneLivePresenter.getCurrentMemeber().setHand(true);
        V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createCustomMessage(mPhoneLivePresenter.getCurrentMemeber().toString().getBytes(), "举手上台消息", "handMessage".getBytes());
        sendTIMMessage(v2TIMMessage);
    }


    private void sendTIMMessage(V2TIMMessage v2TIMMessage) {
        // Sent to the room group id with priority 100 and online-only false. A failed send lowers
        // the hand again and tells the user.
        V2TIMManager.getMessageManager().sendMessage(v2TIMMessage, null, LiveRoomConstants.ROOM_ID + "", 100, false, null,
                new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int i) {

                    }

                    @Override
                    public void onSuccess(V2TIMMessage v2TIMMessage) {

                    }

                    @Override
                    public void onError(int i, String s) {
                        mPhoneLivePresenter.getCurrentMemeber().setHand(false);
                        Toast.makeText(PhoneLiveActivity.this, "举手失败，请重试！", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    @Override
    public void onClick(View v) {
        // Full screen pins all four sides of the right panel to the center layout and unsets the
        // competing bottomToTop and leftToRight anchors. Clearing the ratio lets the panel fill
        // the area. The keyboard is hidden before the input is hidden.
        if (R.id.live_lesson_video_fullscreen_icon == v.getId()) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mRightContent.getLayoutParams();
            layoutParams.bottomToBottom = R.id.live_lesson_center_layout;
            layoutParams.topToTop = R.id.live_lesson_center_layout;
            layoutParams.rightToRight = R.id.live_lesson_center_layout;
            layoutParams.leftToLeft = R.id.live_lesson_center_layout;
            layoutParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET;
            layoutParams.leftToRight = ConstraintLayout.LayoutParams.UNSET;
            layoutParams.dimensionRatio = null;
            mRightContent.setLayoutParams(layoutParams);
            phoneLiveTopView.setVideoFullscreen(true);
            bottomInput.hideSoftInput();
            bottomInput.setVisibility(View.GONE);
            mVideoFullscreenView.setVisibility(View.GONE);
            isVideoFullScreen = true;
        } else if (v.getId() == R.id.live_lesson_fold_video) {
            foldStageLayout.setVisibility(View.VISIBLE);
            showStageLayout.setVisibility(View.GONE);
            phoneLiveTopView.updateStageType(PhoneLiveTopView.STAGE_TYPE_VIDEO_FOLD);
        } else if (v.getId() == R.id.live_lesson_stage_fold_layout) {
            showStageLayout.setVisibility(View.VISIBLE);
            foldStageLayout.setVisibility(View.GONE);
            phoneLiveTopView.updateStageType(PhoneLiveTopView.STAGE_TYPE_VIDEO_SHOW);
        }
    }

    public void updateInteractActionViewArea(View view) {
        // Does nothing if the top view is not bound.
        if (phoneLiveTopView != null) {
            phoneLiveTopView.updateInteractActionViewArea(view);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Local video restarts on resume only for an on-stage member whose camera permission is
        // still granted. The null check covers a member that is not yet known.
        if (mPhoneLivePresenter.getCurrentMemeber() != null && mPhoneLivePresenter.getCurrentMemeber().isOnStage()) {
            if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)) {
                mPhoneLivePresenter.startLocalVideo(true);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors onResume: local video stops while the screen is paused, under the same
        // conditions.
        if (mPhoneLivePresenter.getCurrentMemeber() != null && mPhoneLivePresenter.getCurrentMemeber().isOnStage()) {
            if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)) {
                mPhoneLivePresenter.startLocalVideo(false);
            }
        }
    }

    @Override
    public void onBackIconClick() {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mRightContent.getLayoutParams();
        // leftToLeft pointing at the center layout marks the full-screen state set in onClick.
        // Restoring it anchors the panel right of the main content at 16:9 with no bottom anchor.
        // Outside full screen, the back icon quits the room.
        if (layoutParams.leftToLeft == R.id.live_lesson_center_layout) {
            layoutParams.leftToRight = R.id.live_lesson_main_content;
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
            layoutParams.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
            layoutParams.topToTop = R.id.live_lesson_center_layout;
            layoutParams.rightToRight = R.id.live_lesson_center_layout;
            layoutParams.dimensionRatio = "16:9";
            mRightContent.setLayoutParams(layoutParams);
            phoneLiveTopView.setVideoFullscreen(false);
            mVideoFullscreenView.setVisibility(View.VISIBLE);
            bottomInput.setVisibility(View.VISIBLE);
            isVideoFullScreen = false;
        } else {
            mPhoneLivePresenter.quitClassRoom(0);
        }
    }


    @Override
    public void cameraPermissionResult(boolean grantResult) {
        // A grant is passed on to the presenter. A denial is reported only to an on-stage member
        // and is otherwise silent.
        if (grantResult) {
            mPhoneLivePresenter.cameraPermissionResult(true);
        } else {
            if (mPhoneLivePresenter.getCurrentMemeber().isOnStage()) {
                Toast.makeText(this, "获取相机权限失败，无法上台！", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void micPermissionResult(boolean grantResult) {
        // Same handling as the camera result, applied to the microphone.
        if (grantResult) {
            mPhoneLivePresenter.micPermissionResult(true);
        } else {
            if (mPhoneLivePresenter.getCurrentMemeber().isOnStage()) {
                Toast.makeText(this, "获取录音权限失败，无法开启麦克风！", Toast.LENGTH_LONG).show();
            }
        }
    }
}
