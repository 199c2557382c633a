/*
 * Activity of the TRTC super live class, holding the teacher's remote video, a class-over label,
 * the top bar and a group chat with a separate input bar. onCreate finds the views and then hands
 * the intent data to SuperLiveTrtcPresenter, whose base init joins the classroom. The presenter
 * later calls back into this screen through the view contract, for example to add the chat view or
 * set the title. beginClass and receiveClassInOverMessage drive the presenter's TRTCCloud
 * directly, using the teacher id from the model. Whiteboard, stage and speed-test hooks of the
 * contract are left empty.
 */
package com.zallazo.liveroom.superlivelesson.trtc;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tuikit.tuichat.bean.GroupInfo;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.presenter.GroupChatPresenter;
import com.tencent.qcloud.tuikit.tuichat.ui.view.input.InputView;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudDef;
import com.zallazo.liveroom.LiveRoomConstants;
import com.zallazo.liveroom.R;
import com.zallazo.liveroom.superlivelesson.SuperLiveContract;
import com.zallazo.liveroom.superlivelesson.SuperLiveTopView;
import com.zallazo.liveroom.tic.TICBaseView;

/**
 * The super live class over TRTC (stream mode 2): once the class begins the teacher's video and
 * voice come through the TRTC room; the class-over notice stops them.
 */
public class SuperLiveTrtcActivity extends TICBaseView implements SuperLiveContract.ISuperLiveView,
        SuperLiveTopView.ISuperLiveTopCallback {
    private SuperLiveTrtcPresenter mSuperLiveTrtcPresenter;
    private SuperLiveTopView superLiveTopView;
    private ConstraintLayout mMainContent;
    private InputView bottomInput;
    private TextView mClassOverView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.super_live_trtc_main_layout);
        // The main content and the chat layout are found before init, because the base init passes
        // getMainContentLayout to the interaction controller and the IM join later builds the chat
        // in mChatLayout.
        mMainContent = findViewById(R.id.super_live_trtc_main_content);
        mClassOverView = findViewById(R.id.super_live_trtc_class_over);
        superLiveTopView = findViewById(R.id.super_live_trtc_top_view);
        superLiveTopView.setCallback(this);
        mChatLayout = findViewById(R.id.super_live_trtc_chat_layout);
        bottomInput = findViewById(R.id.super_live_trtc_chat_input_layout);
        mSuperLiveTrtcPresenter = new SuperLiveTrtcPresenter(this);
        // The extra may be null; the base init then skips the room data but still registers the
        // listeners and joins.
        mSuperLiveTrtcPresenter.init(getIntent().getParcelableExtra("intent_data"));
    }

    @Override
    protected int getNavigationBarColor() {
        return R.color.black;
    }

    /** The class is on: show the teacher's video and let the teacher be heard. */
    public void beginClass() {
        String teacherId = mSuperLiveTrtcPresenter.getTeacherId();
        mClassOverView.setVisibility(View.GONE);
        // Remote video is started before the audio is unmuted; receiveClassInOverMessage undoes
        // both, stopping the view and then muting.
        mSuperLiveTrtcPresenter.mTrtcCloud.startRemoteView(teacherId, getTeacherVideoView());
        mSuperLiveTrtcPresenter.mTrtcCloud.muteRemoteAudio(teacherId, false);
    }

    public void receiveClassInOverMessage() {
        String teacherId = mSuperLiveTrtcPresenter.getTeacherId();
        mSuperLiveTrtcPresenter.mTrtcCloud.stopRemoteView(teacherId);
        mSuperLiveTrtcPresenter.mTrtcCloud.muteRemoteAudio(teacherId, true);
        mClassOverView.setVisibility(View.VISIBLE);
    }

    @Override
    public TXCloudVideoView getTeacherVideoView() {
        // Looked up on every call rather than cached.
        return findViewById(R.id.super_live_trtc_video_view);
    }

    @Override
    public TXCloudVideoView getOnstageVideoView() {
        // This screen has no on-stage video view.
        return null;
    }

    @Override
    public void updateStageVideo(String tid, boolean hasVideo) {
    }

    @Override
    public void updateHandleView() {
    }

    @Override
    public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult currentResult, int finishedCount, int totalCount) {
    }

    @Override
    public void updateNetworkType(int netType) {
    }

    @Override
    public void setRoomTitle(String title) {
        superLiveTopView.setRoomTitle(title);
    }

    @Override
    public ConstraintLayout getMainContentLayout() {
        return mMainContent;
    }

    /**
     * This class has no whiteboard, so the board hooks do nothing.
     */
    @Override
    public void addBoardView() {
    }

    @Override
    public void removeBoardView() {
    }

    @Override
    public void addIMView() {
        // Id and name are both "chat" plus the room id, for example "chat1234" for room 1234.
        mChatInfo = new GroupInfo();
        mChatInfo.setType(V2TIMConversation.V2TIM_GROUP);
        mChatInfo.setId(LiveRoomConstants.CHAT_ID);
        mChatInfo.setChatName(LiveRoomConstants.CHAT_NAME);
        mChatLayout.initDefault();
        GroupChatPresenter presenter = new GroupChatPresenter();
        presenter.initListener();
        mChatLayout.setPresenter(presenter);
        presenter.setGroupInfo(mChatInfo);
        // A lesson-card tap in the chat is reported through TICBaseView.uploadLessonCardLog.
        presenter.setCardClickListener(this::uploadLessonCardLog);
        mChatLayout.setChatInfo(mChatInfo);
        bottomInput.setPresenter(presenter);
        bottomInput.setChatLayout(mChatLayout);
        bottomInput.setMessageHandler(new InputView.MessageHandler() {
            @Override
            public void sendMessage(TUIMessageBean msg) {
                mChatLayout.sendMessage(msg, false);
            }

            @Override
            public void scrollToEnd() {
            }
        });
        // Messages typed in bottomInput are sent through the chat layout by the handler above, and
        // scrollToEnd does nothing.
        mChatLayout.setExternalInputView(bottomInput);
    }

    @Override
    public void enableMute(boolean mute) {
        // Replaces the base version, which would mute the chat layout's own input; here it is the
        // external bottomInput that gets muted.
        bottomInput.setMute(mute);
    }

    @Override
    public void onBackIconClick() {
        mSuperLiveTrtcPresenter.quitClassRoom(0);
    }

    @Override
    public void onBackPressed() {
        // super is not called: leaving goes through quitClassRoom, which ends in finishClassRoom
        // and finish.
        mSuperLiveTrtcPresenter.quitClassRoom(0);
    }

    @Override
    protected void onDestroy() {
        // isQuit is set by finishClassRoom, so quitClassRoom runs here only when the screen is
        // destroyed without having quit.
        if (!isQuit) {
            mSuperLiveTrtcPresenter.quitClassRoom(0);
        }
        super.onDestroy();
    }
}
