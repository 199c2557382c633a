/*
 * Keeps the room roster. allMembers is built from the web member list and is the source for
 * lookups. onlineMembers holds the members who have joined, and currentMember is the local user.
 * Joining moves a known member into the online list, leaving removes one, and checkMidWayMember
 * adds latecomers who are not yet known. getRoomMembers orders the online members for display, and
 * every match is made on userId string equality.
 */
package com.zallazo.liveroom.tic;

import android.util.Log;

import com.zallazo.liveroom.LiveRoomConstants;
import com.zallazo.liveroom.databean.RoomMember;
import com.zallazo.liveroom.databean.webdata.WebRoomMember;
import com.zallazo.liveroom.roomstate.MemberRole;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TICBaseModel<T extends TICContract.ITICBasePresenter> implements TICContract.ITICBaseModel {
    protected ArrayList<RoomMember> allMembers = new ArrayList<>();
    protected ArrayList<RoomMember> onlineMembers = new ArrayList<>();
    protected RoomMember currentMember;
    protected WeakReference<T> presenterRef;

    public TICBaseModel(T presenter){
        this.presenterRef = new WeakReference<T>(presenter);
    }

    /**
     * Both lists are cleared, so a refresh also empties the online list. A null input leaves both
     * lists empty. MemberRole.valueOf throws for a role name that has no enum constant.
     */
    public void initAllMembers(ArrayList<WebRoomMember> webMembers) {
        allMembers.clear();
        onlineMembers.clear();
        if(webMembers == null){
            return;
        }
        for(WebRoomMember member:webMembers){
            RoomMember roomMember = new RoomMember();
            roomMember.setUserId(member.getUserId());
            roomMember.setName(member.getName());
            roomMember.setRole(MemberRole.valueOf(member.getRole()));
            roomMember.setFavourCount(member.getFavourCount());
            roomMember.setOnStage(member.isOnStage());
            roomMember.setVoiceOff(member.isVoiceOff());
            allMembers.add(roomMember);
            if (roomMember.getUserId().equals(LiveRoomConstants.USER_ID)) {
                Log.d("AHELLO", "initAllMembers" + roomMember.toString());
            }
        }
    }

    public String generateBoardPushUserId(int roomId) {
        return null;
    }

    public RoomMember getCurrentMember() {
        return currentMember;
    }

    /**
     * If the local user is not in the roster, a placeholder named USER_NAME is used, and it is not
     * added to onlineMembers. The voiceOff value is ORed, so a roster value of true stays true
     * even when false is passed in.
     */
    public void currentMemberJoin(String userId,boolean voiceOff) {
        currentMember = memberJoin(userId);
        if(currentMember == null){
            currentMember = new RoomMember();
            currentMember.setName(LiveRoomConstants.USER_NAME);
            currentMember.setUserId(userId);
        }
        currentMember.setOnStage(false);
        currentMember.setVoiceOff(currentMember.isVoiceOff() || voiceOff);
    }

    /**
     * Returns the online entry if one exists, so repeated joins add no duplicates. Otherwise the
     * roster entry is added. Unknown users give null and leave the list unchanged.
     */
    public RoomMember memberJoin(String userId) {
        Log.d("AHELLO", "memberJoin, userId : " + userId);
        for(RoomMember roomMember:onlineMembers){
            if(roomMember.getUserId().equals(userId)){
                return roomMember;
            }
        }
        RoomMember newMember = createMember(userId);
        if(newMember != null ){
            onlineMembers.add(newMember);
        }
        return newMember;
    }

    public RoomMember createMember(String userId) {
        for(RoomMember roomMember:allMembers){
            // The concatenation turns a null roster userId into the string "null" instead of
            // throwing, so only the userId "null" would match it.
            if(userId.equals(""+roomMember.getUserId())){
                return roomMember;
            }
        }
        return null;
    }

    public void memberLeave(String userId) {
        for(RoomMember roomMember:onlineMembers){
            if(roomMember.getUserId().equals(userId)){
                // The break stops the for-each loop right after remove, which would otherwise
                // throw ConcurrentModificationException on the next step. Only the first match is
                // removed.
                onlineMembers.remove(roomMember);
                break;
            }
        }
    }

    public RoomMember getMemberByUserId(String id) {
        for(RoomMember roomMember:allMembers){
            if(id.equals(roomMember.getUserId())){
                return roomMember;
            }
        }
        return null;
    }

    /**
     * The order is teacher, assistant, CR, CC, the local student, then the other students in
     * online order. If several members share one of the first four roles, only the last one seen
     * is kept. Members with any other role are left out.
     */
    public ArrayList<RoomMember> getRoomMembers() {
        ArrayList<RoomMember> students = new ArrayList<>(onlineMembers.size());
        RoomMember teacher = null, assistant = null, coTeacher = null, coTeacher2 = null, currentMember = null;
        for(RoomMember roomMember : onlineMembers) {
            MemberRole role = roomMember.getRole();
            if(MemberRole.TEACHER == role) {
                teacher = roomMember;
            } else if(MemberRole.AT == role) {
                assistant = roomMember;
            } else if(MemberRole.CR == role) {
                coTeacher = roomMember;
            } else if(MemberRole.CC == role) {
                coTeacher2 = roomMember;
            } else if(MemberRole.STUDENT == role) {
                if (LiveRoomConstants.USER_ID.equals(roomMember.getUserId())) {
                    currentMember = roomMember;
                } else {
                    students.add(roomMember);
                }
            }
        }
        ArrayList<RoomMember> result = new ArrayList<>(onlineMembers.size());
        if(teacher != null) {
            result.add(teacher);
        }
        if(assistant != null) {
            result.add(assistant);
        }
        if(coTeacher != null) {
            result.add(coTeacher);
        }
        if(coTeacher2 != null) {
            result.add(coTeacher2);
        }
        if(currentMember != null) {
            result.add(currentMember);
        }
        result.addAll(students);
        return result;
    }

    public String getTeacherName(){
        for(RoomMember roomMember:allMembers){
            if(roomMember.getRole() == MemberRole.TEACHER){
                return roomMember.getName();
            }
        }
        return "";
    }

    public String getTeacherId(){
        for(RoomMember roomMember:allMembers){
            if(roomMember.getRole() == MemberRole.TEACHER){
                return roomMember.getUserId();
            }
        }
        return "";
    }
    
    public RoomMember getTeacherMember(){
        for(RoomMember roomMember:allMembers){
            if(roomMember.getRole() == MemberRole.TEACHER){
                return roomMember;
            }
        }
        // When there is no teacher, this returns a new empty member, while the name and id lookups
        // above return "".
        return new RoomMember();
    }

    /**
     * A user already in allMembers is not added to onlineMembers here, even if they are offline.
     * Only unknown users are added, to both lists.
     */
    public void checkMidWayMember(RoomMember newMember) {
        boolean haveFound = false;
        for(RoomMember roomMember:allMembers){
            if(newMember.getUserId().equals(roomMember.getUserId())){
                haveFound = true;
                break;
            }
        }
        if(!haveFound){
            allMembers.add(newMember);
            onlineMembers.add(newMember);
        }
    }
}
