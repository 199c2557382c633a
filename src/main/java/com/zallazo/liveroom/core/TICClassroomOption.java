package com.zallazo.liveroom.core;

import com.tencent.teduboard.TEduBoardController;

/**
 * The classroom to join: its id (TRTC room and signal group), the TRTC scene and role, and the
 * whiteboard's callback and init parameters.
 */
public class TICClassroomOption {
    public int classId;
    /**
     * Defaults are a video-call scene with the anchor role. Only assignments after construction
     * change them.
     */
    public int classScene = LiveRoomManager.TICClassScene.TIC_CLASS_SCENE_VIDEO_CALL;
    public int roleType = LiveRoomManager.TICRoleType.TIC_ROLE_TYPE_ANCHOR;
    /**
     * The board callback and init parameters stay null unless assigned.
     */
    public TEduBoardController.TEduBoardCallback boardCallback;
    public TEduBoardController.TEduBoardInitParam boardInitPara;

    public int getClassId() {
        return classId;
    }
}
