/*
 * Looks up room members for the interactive lesson, using member lists inherited from TICBaseModel
 * and tied to an InteractPresenter.
 */
package com.zallazo.liveroom.interactlesson;

import com.zallazo.liveroom.databean.RoomMember;
import com.zallazo.liveroom.tic.TICBaseModel;

public class InteractModel extends TICBaseModel<InteractPresenter> implements InteractContract.IInteractModel {

    public InteractModel(InteractPresenter presenter) {
        super(presenter);
    }

    @Override
    public RoomMember getMember(String userId) {
        for (int i = 0; i < allMembers.size(); i++) {
            RoomMember member = allMembers.get(i);
            // Prefixing "" turns the member id into text whatever its type, so matching is by
            // string. If nothing matches, the method returns null.
            if (userId.equals("" + member.getUserId())) {
                return member;
            }
        }
        return null;
    }

    @Override
    public RoomMember getRoomMemberByUserId(String userId) {
        if (onlineMembers != null) {
            for (RoomMember roomMember : onlineMembers) {
                if (userId.equals(roomMember.getUserId())) {
                    return roomMember;
                }
            }
        }
        // Offline or unknown users get a new RoomMember that carries only the id, so this method
        // never returns null.
        RoomMember roomMember = new RoomMember();
        roomMember.setUserId(userId);
        return roomMember;
    }

}
