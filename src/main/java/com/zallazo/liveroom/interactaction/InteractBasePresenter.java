/*
 * Extends the TIC presenter with whiteboard and remote-stream handling for interactive rooms. init
 * wires the board controller, a board callback, board init parameters and the event listener, then
 * calls the superclass init. joinClassRoom initialises the board before the base join, and
 * quitClassRoom tears the board down after the base quit. Remote audio from the board push user,
 * or from an id with no member record, is muted and its view stopped. Sub-stream changes and
 * board-ready events go to the view.
 */
package com.zallazo.liveroom.interactaction;

import android.view.View;

import com.zallazo.liveroom.LiveRoomConstants;
import com.zallazo.liveroom.callback.OnlyBoardCallback;
import com.zallazo.liveroom.core.impl.LiveRoomManagerImpl;
import com.zallazo.liveroom.core.impl.TICInteractEventListener;
import com.zallazo.liveroom.databean.webdata.WebIntentData;
import com.zallazo.liveroom.roomstate.ElapsedTimeRunnable;
import com.zallazo.liveroom.tic.TICBasePresenter;
import com.zallazo.liveroom.tic.TICContract;
import com.zallazo.liveroom.utils.ThreadPoolUtils;
import com.zallazo.liveroom.utils.TimeUtils;
import com.tencent.teduboard.TEduBoardController;

import java.text.ParseException;

public abstract class InteractBasePresenter<V extends TICContract.ITICBaseView, T extends TICContract.ITICBaseModel>
        extends TICBasePresenter<V, T>
        implements InteractBaseContract.IInteractBasePresenter{


    /**
     * Assigned in init from the room manager; getBoardRenderView dereferences it, so init must run
     * first.
     */
    public TEduBoardController mBoardController ;
    OnlyBoardCallback mBoardCallback ;
    protected InteractOnStageController interactOnStageController;

    @Override
    protected void init(WebIntentData webIntentData) {
        mBoardController =  LiveRoomManagerImpl.getInstance().getBoardController() ;
        mBoardCallback = new OnlyBoardCallback(this);
        // Callback and init parameters are stored on the shared classroom option, ahead of
        // joinClassRoom, which calls initTEduBoard.
        LiveRoomManagerImpl.getInstance().getClassroomOption().boardCallback = mBoardCallback;
        TEduBoardController.TEduBoardInitParam initParam = new TEduBoardController.TEduBoardInitParam();
        initParam.brushColor= new TEduBoardController.TEduBoardColor(0xff, 0, 0, 0xff);
        initParam.smoothLevel = 0 ;
        initParam.timSync = false;
        LiveRoomManagerImpl.getInstance().getClassroomOption().boardInitPara = initParam;
        // Set before delegating to super.init, so the inherited listener field already points at
        // the interactive listener when base initialisation runs.
        ticBaseEventListener = new TICInteractEventListener(this) ;
        super.init(webIntentData);
    }
    @Override
    public void joinClassRoom() {
        // Board initialisation runs ahead of the base join; swapping the order would run the join
        // with the board not yet initialised.
        LiveRoomManagerImpl.getInstance().initTEduBoard();
        super.joinClassRoom() ;

    }
    public  TEduBoardController  getBoandController (){
        return mBoardController ;
    }
    /**
     * Reapplies the fixed styling, with drawing disabled, on every call before returning the
     * render view, so calling it again resets any style changed in between.
     */
    public View getBoardRenderView() {
        mBoardController.setGlobalBackgroundColor(new TEduBoardController.TEduBoardColor("#2e3038"));//设置白板背景
        mBoardController.setToolType(TEduBoardController.TEduBoardToolType.TEDU_BOARD_TOOL_TYPE_PEN);//设置白板涂鸦类型为笔尖
        mBoardController.setBrushThin(32);//设置白板画笔粗细
        mBoardController.setBrushColor(new TEduBoardController.TEduBoardColor("#FFFFFFFF"));//设置白板画笔颜色
        mBoardController.setTextSize(320);//设置白板文字大小
        mBoardController.setTextColor((new TEduBoardController.TEduBoardColor("#FFFFFFFF" )));//设置白板文字颜色
        mBoardController.setDrawEnable(false);//设置白板不可绘制
        mBoardController.showVideoControl(false);//白板关闭显示视频播放控制条功能
        return mBoardController.getBoardRenderView();
    }
    @Override
    public void checkActualBeginTime(String beginTime) {
        try {
            // Start value is the parsed begin time minus localTimeDiffer; for example, a parsed
            // 1000000 with a differ of 2000 passes 998000.
            elapsedTimeRunnable = new ElapsedTimeRunnable(mHandler, TimeUtils.parseTime(beginTime) - localTimeDiffer);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If parsing fails, this call does not reassign elapsedTimeRunnable; the check keeps a
        // null runnable from being executed.
        if (elapsedTimeRunnable != null) {
            ThreadPoolUtils.getInstance().execute(elapsedTimeRunnable);
        }
    }
    @Override
    public void quitClassRoom(int exitFrom) {
        super.quitClassRoom(exitFrom);
        // Board teardown follows the base quit, and the interaction controller quits last.
        LiveRoomManagerImpl.getInstance().unitTEduBoard();
        mInterActionController.quitClassRoom();

    }
    @Override
    public void onTICUserAudioAvailable(String userId, boolean available) {
        // Only the board push id for ROOM_ID or an unknown member is muted and stopped; available
        // is ignored, and known members are left alone.
        if (userId.equals(mTICModel.generateBoardPushUserId(LiveRoomConstants.ROOM_ID)) ||
                mTICModel.getMemberByUserId(userId) == null) {
            mTrtcCloud.muteRemoteAudio(userId, true);
            mTrtcCloud.stopRemoteView(userId);
        }
    }

    @Override
    public void onTICUserSubStreamAvailable(String userId, boolean available) {
        mTICView.setSubStream(userId, available);
    }


    @Override
    public void onTEBInit() {
        mTICView.addBoardView();
    }

    @Override
    public void setAudioRoute(int audioRoute) {
        // Route changes are dropped silently while mTrtcCloud is null.
        if(mTrtcCloud!=null) {
            mTrtcCloud.setAudioRoute(audioRoute);
        }
    }

}
