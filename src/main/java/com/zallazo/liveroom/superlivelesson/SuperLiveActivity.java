/*
 * Shows a class's live stream in a SuperPlayerView next to a group chat, with a toggle that lets
 * the video fill the screen. onCreate builds the views, wires the keyboard listener and player
 * callback, and then creates SuperLivePresenter with the intent's "intent_data" parcel; the
 * view-interface methods below are how the presenter reaches back into the screen. Two flags carry
 * the state: isVideoFullScreen, flipped only by switchVideoModel, and isQuit, set once by quit.
 * Back actions, the end of playback and destruction all tell the presenter to quit the classroom
 * and then release the player.
 */
package com.zallazo.liveroom.superlivelesson;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.zallazo.liveroom.LiveRoomConstants;
import com.zallazo.liveroom.R;
import com.zallazo.liveroom.livelesson.HeightProvider;
import com.zallazo.liveroom.tic.TICBaseView;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.SuperPlayerView;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo;
import com.tencent.qcloud.tuikit.tuichat.bean.GroupInfo;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.interfaces.OnCardClickListener;
import com.tencent.qcloud.tuikit.tuichat.presenter.GroupChatPresenter;
import com.tencent.qcloud.tuikit.tuichat.ui.interfaces.OnItemClickListener;
import com.tencent.qcloud.tuikit.tuichat.ui.view.ChatView;
import com.tencent.qcloud.tuikit.tuichat.ui.view.input.InputView;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.Locale;

public class SuperLiveActivity extends TICBaseView implements SuperLiveContract.ISuperLiveView,
        View.OnClickListener, SuperLiveTopView.ISuperLiveTopCallback {

    private ConstraintLayout mMainContent;
    private ConstraintLayout mCenterLayout;
    private SuperLiveTopView superLiveTopView;
    private SuperPlayerView mSuperPlayerView;
    /**
     * True while the video fills the screen; changed only at the end of switchVideoModel.
     */
    private boolean isVideoFullScreen;
    private View mVideoFullscreenView;
    protected ChatView mChatLayout;
    private InputView bottomInput;
    private View bottomPlaceholderArea;
    /**
     * Set by quit so the classroom is quit and the player released only once, whichever exit path
     * runs first.
     */
    private boolean isQuit;
    private SuperLivePresenter mSuperLivePresenter;
    /**
     * Replaced with a new model on every play call.
     */
    private SuperPlayerModel mModel;
    protected GroupInfo mChatInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar; initView also sets the keep-screen-on flag, so the display stays
        // on during class.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.super_live_main_layout);
        initView();
    }

    private void initView() {
        // setNavigationBarColor needs API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.black));
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        checkPermissions();
        mVideoFullscreenView = findViewById(R.id.super_live_video_fullscreen_icon);
        mVideoFullscreenView.setOnClickListener(this);
        mChatLayout = findViewById(R.id.super_live_chat_layout);
        mMainContent = findViewById(R.id.super_live_main_content_layout);
        mCenterLayout = findViewById(R.id.super_live_center_layout);

        superLiveTopView = findViewById(R.id.super_live_top_view);
        superLiveTopView.setCallback(this);
        bottomInput = findViewById(R.id.super_live_chat_input_layout);
        // Temporary handler that sends straight to the chat view; addIMView replaces it once the
        // group chat is set up.
        bottomInput.setMessageHandler(new InputView.MessageHandler() {
            @Override
            public void sendMessage(TUIMessageBean msg) {
                mChatLayout.sendMessage(msg, false);
            }

            @Override
            public void scrollToEnd() {
                /* no-op */
            }
        });
        bottomPlaceholderArea = findViewById(R.id.super_live_bottom_placeholder_area);

        // 软键盘弹出时把输入框上移到键盘上方
        HeightProvider heightProvider = new HeightProvider(this).init();
        // A non-zero height means the soft keyboard is showing. The placeholder area's height is
        // subtracted so the input sits on the keyboard instead of floating above it; for example,
        // with a keyboard of 800 and a placeholder of 100, the input moves up 700. A height of 0
        // moves it back and anchors it to the right of the main content.
        heightProvider.setHeightListener(height -> {

            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) bottomInput.getLayoutParams();
            if (height != 0){
                height = height - bottomPlaceholderArea.getHeight();
                // While typing, the input is anchored to the left edge of the center layout, which
                // widens it; this anchoring is undone when the keyboard closes.
                params.leftToLeft = R.id.super_live_center_layout;
                params.leftToRight = ConstraintLayout.LayoutParams.UNSET;
                superLiveTopView.setSoftKeyboardShowing(true);

            }else {
                params.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                params.leftToRight = mMainContent.getId();
                superLiveTopView.setSoftKeyboardShowing(false);
            }
            bottomInput.setLayoutParams(params);
            bottomInput.setTranslationY(-height);
        });


        mSuperPlayerView = findViewById(R.id.super_live_video_view);
        // Only onPlayComplete acts; the other player events are ignored here.
        mSuperPlayerView.setPlayerViewCallback(new SuperPlayerView.OnSuperPlayerViewCallback() {
            @Override
            public void onStartFullScreenPlay() {
            }

            @Override
            public void onStopFullScreenPlay() {
            }

            @Override
            public void onClickFloatCloseBtn() {
            }

            @Override
            public void onClickSmallReturnBtn() {
            }

            @Override
            public void onStartFloatWindowPlay() {
            }

            @Override
            public void onPlayComplete() {
                // Skipped when the user has already left. Passes 10001 to quitClassRoom, where
                // every other exit path passes 0.
                if (!isQuit) {
                    mSuperLivePresenter.quitClassRoom(10001);
                    quit();
                }
            }

            @Override
            public void onSeekStart(int progress) {
            }

            @Override
            public void onStopPlay() {
            }

            @Override
            public void updateCurrentPos(long currentTime) {
            }

            @Override
            public void updatePlayState(int currentState) {
            }
        });
        // Removes the player's own control bar, so the user cannot pause or seek the stream.
        mSuperPlayerView.removePlayControlView();
        // Created only after all views are found, since the presenter gets this activity as its
        // view and init starts with the intent data, which is null if the extra is missing.
        mSuperLivePresenter = new SuperLivePresenter(this);
        mSuperLivePresenter.init(getIntent().getParcelableExtra("intent_data"));
    }

    /**
     * Empty: this screen shows no elapsed time, network type, stage video, hand state or
     * sub-stream.
     */
    @Override
    public void updateElapsedTime(String persistTime) {

    }

    @Override
    public void updateNetworkType(int netType) {

    }

    @Override
    public void updateStageVideo(String tid, boolean hasVideo) {

    }

    /**
     * Both video getters return null, since video here comes through mSuperPlayerView rather than
     * a TXCloudVideoView.
     */
    @Override
    public TXCloudVideoView getTeacherVideoView() {
        return null;
    }

    @Override
    public TXCloudVideoView getOnstageVideoView() {
        return null;
    }

    @Override
    public void updateHandleView() {

    }

    @Override
    public void setSubStream(String s, boolean b) {

    }

    @Override
    public void enableMute(boolean isMuteChat) {
        // Guards against a call that arrives before initView has found the input view.
        if (bottomInput != null) {
            bottomInput.setMute(isMuteChat);
        }
    }

    public void beginClass() {
        play();
    }
    /**
     * Chooses the stream by lesson type. When LESSON_TYPE is 3 it builds an HTTP FLV address from
     * ROOM_ID; otherwise it builds an RTMP address from the app ID, room ID and teacher ID. For
     * example, app 1400, room 55 and teacher t1 give a path ending in 1400_55_t1_main. Both IDs
     * must be integral for %d.
     */
    public void play() {
        mModel = new SuperPlayerModel();
        if (LiveRoomConstants.LESSON_TYPE == 3) {
            mModel.url = String.format(Locale.CHINA, "https://liveplay.example/live/mixin_%d.flv",
                    LiveRoomConstants.ROOM_ID);
        } else {
            mModel.url = String.format(Locale.CHINA, "rtmp://liveplay.example/live/%d_%d_%s_main",
                    LiveRoomConstants.SDK_APP_ID, LiveRoomConstants.ROOM_ID, mSuperLivePresenter.getTeacherId());
        }

        mSuperPlayerView.playWithModel(mModel);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.super_live_video_fullscreen_icon) {
            switchVideoModel();
        }
    }

    @Override
    public void onBackIconClick() {
        // In full-screen mode, back only restores the normal layout; otherwise it leaves the
        // classroom. onBackPressed follows the same rule.
        if (isVideoFullScreen) {
            switchVideoModel();
        } else {
            mSuperLivePresenter.quitClassRoom(0);
            quit();
        }
    }

    @Override
    public void setRoomTitle(String roomTitle) {
        superLiveTopView.setRoomTitle(roomTitle);
    }

    @Override
    public ConstraintLayout getMainContentLayout() {
        return mMainContent;
    }

    @Override
    public void addIMView() {
        // Posted to the UI thread so the call works from any thread.
        runOnUiThread(() -> {
            // The group's ID and name come from LiveRoomConstants, so the room constants must be
            // set before this runs.
            mChatInfo = new GroupInfo();
            mChatInfo.setType(V2TIMConversation.V2TIM_GROUP);
            mChatInfo.setId(LiveRoomConstants.CHAT_ID);
            mChatInfo.setChatName(LiveRoomConstants.CHAT_NAME);
            mChatLayout.initDefault();
            mChatLayout.getMessageLayout().setRightNameVisibility(1);

            // One presenter is shared by the chat view and the bottom input, so text typed below
            // goes to the same group that the message list shows.
            GroupChatPresenter presenter = new GroupChatPresenter();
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
            // Hides the chat view's own input; the bottom input set below as the external input
            // takes its place.
            mChatLayout.getInputLayout().setVisibility(View.GONE);
            bottomInput.setMessageHandler(new InputView.MessageHandler() {
                @Override
                public void sendMessage(TUIMessageBean msg) {
                    mChatLayout.sendMessage(msg, false);
                }

                @Override
                public void scrollToEnd() {
                /* no-op */
                }
            });
            mChatLayout.setExternalInputView(bottomInput);
            mChatLayout.getMessageLayout().setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onMessageLongClick(View view, int position, TUIMessageBean messageInfo) {
                    mChatLayout.getMessageLayout().showItemPopMenu(position - 1, messageInfo, view);
                }

                @Override
                public void onUserIconClick(View view, int position, TUIMessageBean messageInfo) {
                    // Ignores taps with no message; otherwise opens the sender's profile screen by
                    // name, passing the sender ID as chatId.
                    if (messageInfo == null) {
                        return;
                    }
                    ChatInfo info = new ChatInfo();
                    info.setId(messageInfo.getSender());
                    Bundle bundle = new Bundle();
                    bundle.putString("chatId", info.getId());
                    TUICore.startActivity("FriendProfileActivity", bundle);
                }

                @Override
                public void onUserIconLongClick(View view, int position, TUIMessageBean messageInfo) {

                }

                @Override
                public void onReEditRevokeMessage(View view, int position, TUIMessageBean messageInfo) {

                }

                @Override
                public void onRecallClick(View view, int position, TUIMessageBean messageInfo) {

                }

                @Override
                public void onTextSelected(View view, int position, TUIMessageBean messageInfo) {

                }
            });
        });
    }

    @Override
    public void onBackPressed() {
        if (isVideoFullScreen) {
            switchVideoModel();
        } else {
            mSuperLivePresenter.quitClassRoom(0);
            quit();
        }
    }

    @Override
    protected void onDestroy() {
        // Sends the quit only if no earlier exit did; quit itself returns early once isQuit is
        // set, so calling it every time is harmless. Both run before super.onDestroy.
        if (!isQuit) {
            mSuperLivePresenter.quitClassRoom(0);
        }
        quit();
        super.onDestroy();
    }

    @Override
    public void addBoardView() {
        /* no-op */
    }

    @Override
    public void removeBoardView() {
        /* no-op */
    }

    /**
     * Entering full screen pins the main content to all four sides of the center layout, clears
     * both aspect ratios, hides the keyboard first and then hides the input and toggle icon.
     * Leaving restores a 4:3 main content in a 16:9 center layout and shows both views again. The
     * flag is flipped at the end in either case.
     */
    private void switchVideoModel() {
        ConstraintLayout.LayoutParams mainContentLayoutParams = (ConstraintLayout.LayoutParams) mMainContent.getLayoutParams();
        ConstraintLayout.LayoutParams centerViewParams = (ConstraintLayout.LayoutParams) mCenterLayout.getLayoutParams();
        if (isVideoFullScreen) {
            // Entering full screen sets bottomToBottom to the center layout, so after an entry
            // this check holds.
            if (mainContentLayoutParams.bottomToBottom == R.id.super_live_center_layout) {
                mainContentLayoutParams.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                mainContentLayoutParams.bottomToBottom = R.id.super_live_center_layout;
                mainContentLayoutParams.topToTop = R.id.super_live_center_layout;
                mainContentLayoutParams.leftToLeft = R.id.super_live_center_layout;
                mainContentLayoutParams.dimensionRatio = "4:3";
                mMainContent.setLayoutParams(mainContentLayoutParams);

                centerViewParams.dimensionRatio = "16:9";
                mCenterLayout.setLayoutParams(centerViewParams);

                superLiveTopView.setVideoFullscreen(false);


                mVideoFullscreenView.setVisibility(View.VISIBLE);
                bottomInput.setVisibility(View.VISIBLE);
            }
        } else {
            mainContentLayoutParams.bottomToBottom = R.id.super_live_center_layout;
            mainContentLayoutParams.topToTop = R.id.super_live_center_layout;
            mainContentLayoutParams.rightToRight = R.id.super_live_center_layout;
            mainContentLayoutParams.leftToLeft = R.id.super_live_center_layout;
            mainContentLayoutParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET;
            mainContentLayoutParams.leftToRight = ConstraintLayout.LayoutParams.UNSET;
            mainContentLayoutParams.dimensionRatio = null;
            mMainContent.setLayoutParams(mainContentLayoutParams);

            centerViewParams.dimensionRatio = null;
            mCenterLayout.setLayoutParams(centerViewParams);

            superLiveTopView.setVideoFullscreen(true);

            bottomInput.hideSoftInput();
            bottomInput.setVisibility(View.GONE);

            mVideoFullscreenView.setVisibility(View.GONE);
        }
        isVideoFullScreen = !isVideoFullScreen;
    }

    /**
     * Runs once; release and then resetPlayer stop the stream.
     */
    private void quit() {
        if (isQuit) {
            return;
        }
        isQuit = true;
        mSuperPlayerView.release();
        mSuperPlayerView.resetPlayer();
    }
}
