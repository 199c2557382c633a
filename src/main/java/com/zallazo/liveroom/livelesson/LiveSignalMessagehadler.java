/*
 * Handles stage, all-step-down and mic signals for the phone live lesson. Each payload is parsed
 * with the inherited Gson and passed to the PhoneLivePresenter held in presenterRef. Stage and mic
 * messages are filtered by room or by user first.
 */
package com.zallazo.liveroom.livelesson;

import android.text.TextUtils;
import android.util.Log;

import com.zallazo.liveroom.LiveRoomConstants;
import com.zallazo.liveroom.databean.RoomMember;
import com.zallazo.liveroom.tic.SignalMessageHandler;

public class LiveSignalMessagehadler extends SignalMessageHandler<PhoneLivePresenter> {


    public LiveSignalMessagehadler(PhoneLivePresenter presenter) {
        super(presenter);
    }



    @Override
    protected void handleStageMessage(String jsonData, int sourceRoomId) {
        Log.d("ONLYLIVEROOM--", "onNewMessages data is " + jsonData);
        RoomMember roomMember = mGson.fromJson(jsonData, RoomMember.class);

        // A stage payload is dropped when it has no userId, so a body of {} parses to a bean with
        // a null userId and returns here.
        if (roomMember == null || TextUtils.isEmpty(roomMember.getUserId()))
            return;
        // Only stage messages from the room in LiveRoomConstants.ROOM_ID reach the presenter.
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
    protected void handleMicMessage(String jsonData) {
        RoomMember member = mGson.fromJson(jsonData, RoomMember.class);
        // Only mic messages addressed to the local USER_ID update the cached mic flag and then the
        // audio mute state, in that order.
        if (member != null && LiveRoomConstants.USER_ID.equals(member.getUserId())) {
            Log.d("ONLYLIVEROOM--", "member micMessage is " + member.isBoard());
            presenterRef.get().getCurrentMemeber().setMic(member.isMic());
            presenterRef.get().muteMic(member.isMic());
        }
    }

}
