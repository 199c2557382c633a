/*
 * Maps room members and remote video availability onto slots of a LiveVideoRootView and starts or
 * stops TRTC previews and remote views through the presenter's mTrtcCloud. A slot from
 * onMemberEnter is added to the layout only when its container has a parent but no grandparent,
 * which is taken to mean it is not yet placed. memberOnStage, onTICUserVideoAvailable and
 * memberLeave pair stopRemoteView with a root-view update. quitClassRoom walks every child slot
 * and stops its remote view. teacherId is public, set from outside, and keeps the teacher out of
 * layout insertion.
 */
package com.zallazo.liveroom.interactaction;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.zallazo.liveroom.LiveRoomConstants;
import com.zallazo.liveroom.R;
import com.zallazo.liveroom.databean.RoomMember;
import com.zallazo.liveroom.interactlesson.InteractPresenter;
import com.zallazo.liveroom.roomstate.MemberRole;
import com.zallazo.liveroom.widget.LiveVideoRootView;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;

public class InteractOnStageController {

    private InteractPresenter interactPresenter;
    public LiveVideoRootView mLiveVideoRootView ;
    public String teacherId ;
    /**
     * Slot 0 is tagged with the local USER_ID so startLocalVideo can find it by user id later.
     */
    public InteractOnStageController(InteractPresenter interactPresenter, LiveVideoRootView liveVideoRootView){
        this.interactPresenter = interactPresenter ;
        this.mLiveVideoRootView = liveVideoRootView ;
        TXCloudVideoView cloudVideoView = mLiveVideoRootView.getCloudVideoViewByIndex(0);
        cloudVideoView.setUserId(LiveRoomConstants.USER_ID);
    }
    /**
     * Starts or stops the local camera preview in the local user's video view.
     * @param start true to start the preview, false to stop it
     */
    public void startLocalVideo(boolean start){
        Log.d("ONLYLIVEROOM--","InteractOnStageController startLocalVideo with "+start);
        // Nothing happens, not even the visibility change, while the presenter's mTrtcCloud is
        // null.
        if(interactPresenter.mTrtcCloud != null ){
            TXCloudVideoView cloudVideoView = mLiveVideoRootView.getCloudVideoViewByUseId(LiveRoomConstants.USER_ID);
            cloudVideoView.setUserId(LiveRoomConstants.USER_ID);
            cloudVideoView.setVisibility(View.VISIBLE);
            if(start){
                interactPresenter.mTrtcCloud.startLocalPreview(interactPresenter.mEnableFrontCamera,cloudVideoView);
                // The local view is inserted only if its container is detached and the local
                // member record exists.
                if(cloudVideoView.getParent() != null && cloudVideoView.getParent().getParent() == null){
                    RoomMember roomMember = interactPresenter.getRoomMemberByUserId(LiveRoomConstants.USER_ID);
                    if(roomMember != null){
                        mLiveVideoRootView.addEnterView(cloudVideoView, roomMember);
                    }
                }
            }else {
                interactPresenter.mTrtcCloud.stopLocalPreview();
                mLiveVideoRootView.removeStopView(cloudVideoView);
            }
        }
    }

    /**
     * On-stage members get a slot that, if detached, is added, fill-rendered and given the
     * video-off background; off-stage members have their remote view stopped and slot released.
     */
    public void memberOnStage(RoomMember roomMember) {
        // A null member is ignored.
        if(roomMember == null){
            return;
        }
        if(roomMember.isOnStage()){
            TXCloudVideoView cloudVideoView = mLiveVideoRootView.onMemberEnter(roomMember.getUserId());
            if(cloudVideoView != null){
                if(cloudVideoView.getParent() != null && cloudVideoView.getParent().getParent() == null){
                    mLiveVideoRootView.addEnterView(cloudVideoView, roomMember);
                    interactPresenter.mTrtcCloud.setRemoteViewFillMode(roomMember.getUserId(),TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
                    ((View)cloudVideoView.getParent()).setBackgroundResource(R.drawable.bg_video_off);

                }
            }

        }else {

            interactPresenter.mTrtcCloud.stopRemoteView(roomMember.getUserId());
            mLiveVideoRootView.onMemberLeave(roomMember.getUserId());

        }
    }

    /**
     * When available, a detached slot is placed (skipped for teacherId or unknown members), an
     * attached one has its backgrounds cleared, and rendering starts in both cases if
     * onMemberEnter returned a view; when unavailable, rendering stops and the root marks the
     * video off.
     */
    public void onTICUserVideoAvailable(String userId, boolean available) {
        Log.i("ONLYLIVEROOM--","onTICUserVideoAvailable:"+userId+"|"+available);
        if (available) {
            TXCloudVideoView cloudVideoView = mLiveVideoRootView.onMemberEnter(userId);
            if(cloudVideoView != null){
                if(cloudVideoView.getParent() != null && cloudVideoView.getParent().getParent() == null ){
                    // Teacher video still starts below but is not inserted into the layout here.
                    if(!userId.equals(teacherId)) {
                        RoomMember  roomMember = interactPresenter.getRoomMemberByUserId(userId);
                        if(roomMember != null){
                            mLiveVideoRootView.addEnterView(cloudVideoView, roomMember);
                            interactPresenter.mTrtcCloud.setRemoteViewFillMode(userId,TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
                        }
                    }
                }else {
                    cloudVideoView.setBackgroundResource(0);
                    ((View)cloudVideoView.getParent()).setBackgroundResource(0);
                }
                interactPresenter.mTrtcCloud.startRemoteView(userId, cloudVideoView);

            }
        } else {
            interactPresenter.mTrtcCloud.stopRemoteView(userId);
            mLiveVideoRootView.onMemberVideoUnavailable(userId);
        }
    }
    public void memberLeave(String userId){
        interactPresenter.mTrtcCloud.stopRemoteView(userId);
        mLiveVideoRootView.onMemberLeave(userId);
    }

    public void praiseMessage(RoomMember roomMember) {
        // The teacher's id upgrades the passed member's role to TEACHER before display, mutating
        // that object.
        if(roomMember.getUserId().equals(interactPresenter.getTeacherId())){
            roomMember.setRole(MemberRole.TEACHER);
        }
        mLiveVideoRootView.praiseMessage(roomMember);
    }

    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
        mLiveVideoRootView.onUserVoiceVolume(userVolumes,totalVolume);
    }

    public void quitClassRoom() {

        // Each child must be a RelativeLayout whose first child is a TXCloudVideoView, or the
        // casts throw ClassCastException; slot 0, tagged with the local id, is also passed to
        // stopRemoteView.
        int childCount = mLiveVideoRootView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = mLiveVideoRootView.getChildAt(i);
            TXCloudVideoView txCloudVideoView = (TXCloudVideoView) ((RelativeLayout) childView).getChildAt(0);
            String userId = txCloudVideoView.getUserId() ;
            interactPresenter.mTrtcCloud.stopRemoteView(userId);

        }
    }

}
