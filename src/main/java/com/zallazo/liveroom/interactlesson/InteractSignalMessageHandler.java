/*
 * Turns JSON signal payloads from the interactive classroom into calls on an InteractPresenter.
 * Each hook parses its payload with the inherited Gson instance into a data bean and passes the
 * result to the presenter held in the inherited presenterRef. Stage, board and mic messages are
 * filtered first, by source room or by target user. The mic hooks update the presenter's cached
 * current member before calling muteMic, so the stored flag and the audio state change together.
 */
package com.zallazo.liveroom.interactlesson;

import android.util.Log;

import com.zallazo.liveroom.LiveRoomConstants;
import com.zallazo.liveroom.databean.MicMuteInfo;
import com.zallazo.liveroom.databean.RoomMember;
import com.zallazo.liveroom.databean.signaldata.DiceMessage;
import com.zallazo.liveroom.databean.signaldata.RushQuestionMessage;
import com.zallazo.liveroom.tic.SignalMessageHandler;

/**
 * The type argument binds the inherited presenterRef to InteractPresenter, so every hook can call
 * its methods directly.
 */
public class InteractSignalMessageHandler extends SignalMessageHandler<InteractPresenter> {

    public InteractSignalMessageHandler(InteractPresenter presenter) {
        super(presenter);
    }


    @Override
    protected void handleStageMessage(String jsonData, int sourceRoomId) {
        Log.d("ONLYLIVEROOM--", "onNewMessages data is " + jsonData);
        // Gson returns null for a null or empty payload, which the check below turns into a silent
        // return.
        RoomMember roomMember = mGson.fromJson(jsonData, RoomMember.class);

        if (roomMember == null)
            return;
        // Stage changes apply only when the sender's room equals LiveRoomConstants.ROOM_ID, so a
        // message from room 7 is ignored while ROOM_ID is 5.
        if (sourceRoomId != LiveRoomConstants.ROOM_ID) {
            //不是同一房间
            return;
        }else {
            presenterRef.get().onStage(roomMember);
        }
    }

    @Override
    protected void handleAllStepDownMessage() {
     presenterRef.get().allStepDown();
    }

    @Override
    protected void handleAllMuteMicMessage(String jsonData) {
        MicMuteInfo micMuteInfo = mGson.fromJson(jsonData, MicMuteInfo.class);
        Log.d("ONLYLIVEROOM--", "allMuteMic is " + micMuteInfo);
        if (micMuteInfo != null) {
            // All muted means the mic is off: the cached mic flag and muteMic take the inverse.
            presenterRef.get().getCurrentMemeber().setMic(!micMuteInfo.isIsAllMute());
            presenterRef.get().muteMic(!micMuteInfo.isIsAllMute());
        }
    }

    @Override
    protected void handleBoardMessage(String jsonData) {
        RoomMember member = mGson.fromJson(jsonData, RoomMember.class);
        // A board message names one target user, and only a member whose userId equals the local
        // USER_ID changes the local board permission.
        if (member != null && LiveRoomConstants.USER_ID.equals(member.getUserId())) {
            Log.d("ONLYLIVEROOM--", "member boardMessage is " + member.isBoard());
            presenterRef.get().enableBoard(member.isBoard());
        }
    }

    @Override
    protected void handleMicMessage(String jsonData) {
        RoomMember member = mGson.fromJson(jsonData, RoomMember.class);
        if (member != null && LiveRoomConstants.USER_ID.equals(member.getUserId())) {
            Log.d("ONLYLIVEROOM--", "member micMessage is " + member.isBoard());
            // Unlike the all-mute path, the member's own mic flag goes unchanged to both setMic
            // and muteMic.
            presenterRef.get().getCurrentMemeber().setMic(member.isMic());
            presenterRef.get().muteMic(member.isMic());
        }
    }

    @Override
    protected void handlePraiseMessage(String jsonData) {
        RoomMember member = mGson.fromJson(jsonData, RoomMember.class);
        // Praise from any member is forwarded, not only praise aimed at the local user.
        if (presenterRef.get() != null && member != null) {
            presenterRef.get().receivePraiseMessage(member);
        }
    }

    @Override
    protected void handleRushQuestionMessage(String jsonData) {
        Log.d("ONLYLIVEROOM--", "RushQuestionMessage:" + jsonData);
        // The parsed question goes straight to the presenter, with no room or user filter.
        RushQuestionMessage question = mGson.fromJson(jsonData, RushQuestionMessage.class);
        presenterRef.get().receiveRushQuestionMessage(question);
    }

    @Override
    protected void handleDiceMessage(String jsonData) {
        Log.d("ONLYLIVEROOM--", "DiceMessage:" + jsonData);
        DiceMessage diceMessage = mGson.fromJson(jsonData, DiceMessage.class);
        presenterRef.get().receiveDiceMessage(diceMessage);
    }
}
