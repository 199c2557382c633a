/*
 * Routes custom IM signalling messages to handlers. The element's extension string selects the
 * handler, and the data bytes become a string, often parsed with Gson. The result goes to a
 * presenter held weakly. Several handlers are empty protected hooks that subclasses can fill in.
 * Every call returns true, including non-custom messages and extensions that match nothing.
 */
package com.zallazo.liveroom.tic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zallazo.liveroom.LiveRoomConstants;
import com.zallazo.liveroom.databean.AllMuteChatInfo;
import com.zallazo.liveroom.databean.RoomMember;
import com.zallazo.liveroom.databean.signaldata.ExitFenzuMessage;
import com.zallazo.liveroom.databean.signaldata.FenzuMessage;
import com.zallazo.liveroom.databean.signaldata.NoticeMessage;
import com.zallazo.liveroom.databean.signaldata.QuestionMessage;
import com.zallazo.liveroom.databean.signaldata.TimerMessage;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SignalMessageHandler <T extends TICContract.ITICBasePresenter>{
    private static final String MESSAGE_ALL_MUTE_MIC = "allMuteMic";
    private static final String MESSAGE_ALL_STEP_DWON = "allStepDown";
    private static final String MESSAGE_PRAISE_MESSAGE = "praiseMessage";
    private static final String MESSAGE_QUESTION_MESSAGE = "questionMessage";
    private static final String MESSAGE_RUSH_QUESTION_MESSAGE = "rushQuestionMessage";
    private static final String MESSAGE_DICE_MESSAGE = "diceMessage";
    private static final String MESSAGE_TIMER_MESSAGE = "timerMessage";
    private static final String MESSAGE_NOTICE_MESSAGE = "announcementMessage";
    private static final String MESSAGE_BOARD_SIGNAL_MESSAGE = "TXWhiteBoardExt";
    private static final String MESSAGE_CLASS_NOTICT = "classNotice";
    private static final String MESSAGE_SWITCH_ROOM = "switchRoom";
    private static final String MESSAGE_END_ROOM = "endRoom";
    /**
     * Formats the local wall-clock time that is stored as the actual class begin time when a start
     * notice arrives.
     */
    private static SimpleDateFormat STANDARD_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    protected WeakReference<T> presenterRef;
    protected Gson mGson;
    
    public SignalMessageHandler(T basePresenter){
        this.mGson = new Gson();
        presenterRef = new WeakReference<>(basePresenter);
    }

    public boolean handleSignalMessage(V2TIMMessage v2TIMMessage) {
        // Only custom elements are looked at. Text and other element types fall through to return
        // true without being handled.
        if(v2TIMMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            V2TIMCustomElem customElem = v2TIMMessage.getCustomElem();
            if(customElem == null) {
                return true;
            }
            // The extension bytes are decoded with the platform default charset, and the result is
            // compared exactly, case included, with the constants.
            String descString = new String(customElem.getExtension());
            if(MESSAGE_ONTO_STAGE.equals(descString)) {
                Log.d("AHELLO", "handleStageMessage : "+new String(customElem.getData()));
                // The group ID must be a decimal integer string, because any other value makes
                // parseInt throw.
                handleStageMessage(new String(customElem.getData()), Integer.parseInt(v2TIMMessage.getGroupID()));
            } else if (MESSAGE_ALL_STEP_DWON.equals(descString)) {
                handleAllStepDownMessage();
            } else if (MESSAGE_ALL_MUTE_MIC.equals(descString)) {
                handleAllMuteMicMessage(new String(customElem.getData()));
            } else if(MESSAGE_BOARD_MESSAGE.equals(descString)) {
                handleBoardMessage(new String(customElem.getData()));
            } else if(MESSAGE_MIC_MESSAGE.equals(descString)) {
                handleMicMessage(new String(customElem.getData()));
            } else if(MESSAGE_MUTE_CHAT.equals(descString)) {
                handleMuteChatMessage(new String(customElem.getData()));
            } else if(MESSAGE_ALL_MUTE_CHAT.equals(descString)) {
                handleAllMuteChatMessage(new String(customElem.getData()));
            } else if(MESSAGE_CLASS_NOTICT.equals(descString)) {
                handleClassNoticeMessage(new String(customElem.getData()));
            } else if(MESSAGE_PRAISE_MESSAGE.equals(descString)) {
                handlePraiseMessage(new String(customElem.getData()));
            } else if (MESSAGE_QUESTION_MESSAGE.equals(descString)) {
                handleQuestionMessage(new String(customElem.getData()));
            }  else if (MESSAGE_RUSH_QUESTION_MESSAGE.equals(descString)) {
                handleRushQuestionMessage(new String(customElem.getData()));
            } else if (MESSAGE_DICE_MESSAGE.equals(descString)) {
                handleDiceMessage(new String(customElem.getData()));
            } else if (MESSAGE_TIMER_MESSAGE.equals(descString)) {
                handleTimerMessage(new String(customElem.getData()));
            } else if (MESSAGE_NOTICE_MESSAGE.equals(descString)) {
                handlerNoticeMessage(new String(customElem.getData()));
            } else if (MESSAGE_BOARD_SIGNAL_MESSAGE.equals(descString)) {
                handlerBoardSignalMessage(new String(customElem.getData()));
            } else if (MESSAGE_SWITCH_ROOM.equals(descString)) {
                handleFenzuMessage(new String(customElem.getData()));
                Log.d("AHELLO", "handleFenzuMessage : "+new String(customElem.getData()));
            } else if (MESSAGE_END_ROOM.equals(descString)) {
                handleExitFenzuMessage(new String(customElem.getData()));
                Log.d("AHELLO", "handleExitFenzuMessage : "+new String(customElem.getData()));
            }
        }
        return true;
    }


    protected void handleStageMessage(String data, int groupId) {

    }

    protected void handleAllStepDownMessage() {

    }

    protected void handleAllMuteMicMessage(String data) {

    }

    private static final String MESSAGE_BOARD_MESSAGE = "boardMessage";
    protected void handleBoardMessage(String data){

    }
    
    private static final String MESSAGE_MIC_MESSAGE = "micMessage";
    protected void handleMicMessage(String data){
    }

    private static final String MESSAGE_MUTE_CHAT = "MuteChat";
    /**
     * Acts only when the payload's userId equals the local USER_ID. For example, data with userId
     * "42" and voiceOff true mutes chat only on the client whose user is 42.
     */
    private void handleMuteChatMessage(String data){
        Log.d("ONLYLIVEROOM--", "mute chat with " + data);
        RoomMember roomMember = mGson.fromJson(data,RoomMember.class);
        if(roomMember != null && LiveRoomConstants.USER_ID.equals(roomMember.getUserId()) ){
            presenterRef.get().muteChat(roomMember.isVoiceOff());
        }
    }

    private static final String MESSAGE_ALL_MUTE_CHAT = "allMuteChat";
    /**
     * Unlike MuteChat, this has no user check, so every client applies the muteAllMembers flag.
     */
    private void handleAllMuteChatMessage(String data){
        Log.d("ONLYLIVEROOM--", "all mute chat with " + data);
        AllMuteChatInfo allMuteChatInfo = mGson.fromJson(data,AllMuteChatInfo.class);
        if(allMuteChatInfo != null){
            presenterRef.get().muteChat(allMuteChatInfo.isMuteAllMembers());
        }
    }

    private void handleClassNoticeMessage(String data) {
        // This is a plain substring test on the raw payload. "true" is checked first, so a payload
        // that contains both words counts as a start. A payload with neither word is ignored.
        if(data.contains("true")) {
            // The begin time is recorded before the presenter is notified, so code reacting to the
            // start can read it.
            LiveRoomConstants.actualBeginTime = STANDARD_TIME_FORMAT.format(new Date());
            presenterRef.get().classNotice(true);
        } else if(data.contains("false")) {
            presenterRef.get().classNotice(false);
        }
    }

    private static final String MESSAGE_ONTO_STAGE = "stageMessage";
    protected void handlePraiseMessage(String data) {
    }

    private void handleQuestionMessage(String data) {
        Log.d("ONLYLIVEROOM--", "questionMessage:" + data);
        // The parsed question is forwarded as it is, with no null check, unlike the notice handler
        // below.
        QuestionMessage questionMessage = mGson.fromJson(data, QuestionMessage.class);
        presenterRef.get().receiveQuestionMessage(questionMessage);
    }

    protected void handleRushQuestionMessage(String data) {

    }

    protected void handleDiceMessage(String data) {

    }

    private void handleTimerMessage(String data) {
        Log.d("ONLYLIVEROOM--", "TimerMessage:" + data);
        TimerMessage timerMessage = mGson.fromJson(data, TimerMessage.class);
        presenterRef.get().receiveTimerMessage(timerMessage);
    }

    private void handlerNoticeMessage(String data) {
        NoticeMessage noticeMessage = mGson.fromJson(data, NoticeMessage.class);
        if (null != noticeMessage) {
            presenterRef.get().receiveNoticeMessage(noticeMessage);
        }
    }

    private void handlerBoardSignalMessage(String data) {
        // Board sync data is passed on as the raw string, with no parsing here.
        presenterRef.get().addSyncData(data);
    }

    private void handleFenzuMessage(String data) {
        // A TypeToken is needed because Gson cannot infer the element type of a generic ArrayList
        // from a class literal.
        ArrayList<FenzuMessage> message = mGson.fromJson(data, new TypeToken<ArrayList<FenzuMessage>>(){}.getType());
        presenterRef.get().receiveFenzuMessage(message);
    }

    private void handleExitFenzuMessage(String data) {
        ExitFenzuMessage message = mGson.fromJson(data, ExitFenzuMessage.class);
        presenterRef.get().receiveExitFenzuMessage(message);
    }
}
