/*
 * Models a nested response with no logic of its own. A top-level holder with a status code,
 * message, request id and service time wraps a DataBean for one lesson. That lesson lists its
 * child rooms, and each room has one RoomStateBean and a list of MemberStatesBean entries. Every
 * field stays at its Java default (null, 0 or false) until a setter runs. Nothing checks
 * consistency between levels, so a caller walking data, childRooms, roomState and memberStates
 * must null-check each step.
 */
package com.zallazo.liveroom.databean.webdata;

import java.util.List;

public class WebGetChildRoomDetailBean {
    /**
     * The status code is a String, not an int, so a caller comparing it to a number needs a string
     * comparison or its own parse.
     */
    private String code;
    private DataBean data;
    private String message;
    private String requestId;
    /**
     * serviceTime is kept as an unparsed String; no conversion to a time value happens in this
     * class.
     */
    private String serviceTime;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }

    /**
     * Lesson-level payload. lessonId, roomBuildNum and childRoomStatus are primitive ints, so an
     * unset value reads as 0 and can't be told apart from a real 0.
     */
    public static class DataBean {
        private int lessonId;
        private String lessonName;
        private int roomBuildNum;
        private int childRoomStatus;
        /**
         * Null until setChildRooms runs. The setter stores the given list itself, so the getter
         * returns that same instance and edits to it change this bean.
         */
        private List<ChildRoomsBean> childRooms;

        public int getLessonId() {
            return lessonId;
        }

        public void setLessonId(int lessonId) {
            this.lessonId = lessonId;
        }

        public String getLessonName() {
            return lessonName;
        }

        public void setLessonName(String lessonName) {
            this.lessonName = lessonName;
        }

        public int getRoomBuildNum() {
            return roomBuildNum;
        }

        public void setRoomBuildNum(int roomBuildNum) {
            this.roomBuildNum = roomBuildNum;
        }

        public int getChildRoomStatus() {
            return childRoomStatus;
        }

        public void setChildRoomStatus(int childRoomStatus) {
            this.childRoomStatus = childRoomStatus;
        }

        public List<ChildRoomsBean> getChildRooms() {
            return childRooms;
        }

        public void setChildRooms(List<ChildRoomsBean> childRooms) {
            this.childRooms = childRooms;
        }

        /**
         * One child room. roomId and parentId are ints, the same types WebIntentData uses for its
         * roomId and parentId, so they can be copied across without conversion.
         */
        public static class ChildRoomsBean {
            private int roomId;
            private String roomName;
            private int parentId;
            /**
             * A room has a single state object, null until set, so reading any room-wide flag
             * needs a null check first.
             */
            private RoomStateBean roomState;
            private List<MemberStatesBean> memberStates;

            public int getRoomId() {
                return roomId;
            }

            public void setRoomId(int roomId) {
                this.roomId = roomId;
            }

            public String getRoomName() {
                return roomName;
            }

            public void setRoomName(String roomName) {
                this.roomName = roomName;
            }

            public int getParentId() {
                return parentId;
            }

            public void setParentId(int parentId) {
                this.parentId = parentId;
            }

            public List<MemberStatesBean> getMemberStates() {
                return memberStates;
            }

            public void setMemberStates(List<MemberStatesBean> memberStates) {
                this.memberStates = memberStates;
            }

            public RoomStateBean getRoomState() {
                return roomState;
            }

            public void setRoomState(RoomStateBean roomState) {
                this.roomState = roomState;
            }

            /**
             * Room-wide settings. announcementContent matches the name and type used in
             * NoticeMessage and WebIntentData. quizLaunchedCount is a plain int with no bound
             * enforced.
             */
            public static class RoomStateBean {
                private String announcementContent;
                private String boardFileId;
                /**
                 * memoFlag is a boolean kept apart from each member's memo string; nothing here
                 * ties the two together.
                 */
                private boolean memoFlag;
                private boolean muteAllMembers;
                private int quizLaunchedCount;

                public String getAnnouncementContent() {
                    return announcementContent;
                }

                public void setAnnouncementContent(String announcementContent) {
                    this.announcementContent = announcementContent;
                }

                public String getBoardFileId() {
                    return boardFileId;
                }

                public void setBoardFileId(String boardFileId) {
                    this.boardFileId = boardFileId;
                }

                public boolean isMemoFlag() {
                    return memoFlag;
                }

                public void setMemoFlag(boolean memoFlag) {
                    this.memoFlag = memoFlag;
                }

                public boolean isMuteAllMembers() {
                    return muteAllMembers;
                }

                public void setMuteAllMembers(boolean muteAllMembers) {
                    this.muteAllMembers = muteAllMembers;
                }

                public int getQuizLaunchedCount() {
                    return quizLaunchedCount;
                }

                public void setQuizLaunchedCount(int quizLaunchedCount) {
                    this.quizLaunchedCount = quizLaunchedCount;
                }
            }

            /**
             * Per-member state. It repeats several WebRoomMember flags (onStage, mic, camera,
             * voiceOff, board, role, isHand) and adds online, quiz and contact fields. Unlike
             * WebRoomMember, it is not Parcelable.
             */
            public static class MemberStatesBean {
                private boolean board;
                private boolean camera;
                private boolean isHand;
                /**
                 * isOnLine and onlineState are stored separately, one boolean and one int, and
                 * nothing here keeps them in step.
                 */
                private boolean isOnLine;
                private String memo;
                private boolean mic;
                private String name;
                private boolean onStage;
                private int onlineState;
                /**
                 * The two quiz counters are not checked against each other, so a correct count
                 * above the answered count is stored as given.
                 */
                private int quizAnsweredCorrectCount;
                private int quizAnsweredCount;
                private String role;
                /**
                 * sdkType is a raw int; this class defines no named values for it.
                 */
                private int sdkType;
                /**
                 * telephone and userId are plain Strings with no format check.
                 */
                private String telephone;
                private String userId;
                private boolean voiceOff;

                public boolean isBoard() {
                    return board;
                }

                public void setBoard(boolean board) {
                    this.board = board;
                }

                public boolean isCamera() {
                    return camera;
                }

                public void setCamera(boolean camera) {
                    this.camera = camera;
                }

                /**
                 * The field is named isHand, so the getter becomes isIsHand and the setter
                 * setIsHand, giving a bean property named isHand. WebRoomMember uses isHand() and
                 * setHand() for its like-named field instead.
                 */
                public boolean isIsHand() {
                    return isHand;
                }

                public void setIsHand(boolean isHand) {
                    this.isHand = isHand;
                }

                public boolean isIsOnLine() {
                    return isOnLine;
                }

                public void setIsOnLine(boolean isOnLine) {
                    this.isOnLine = isOnLine;
                }

                public String getMemo() {
                    return memo;
                }

                public void setMemo(String memo) {
                    this.memo = memo;
                }

                public boolean isMic() {
                    return mic;
                }

                public void setMic(boolean mic) {
                    this.mic = mic;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public boolean isOnStage() {
                    return onStage;
                }

                public void setOnStage(boolean onStage) {
                    this.onStage = onStage;
                }

                public int getOnlineState() {
                    return onlineState;
                }

                public void setOnlineState(int onlineState) {
                    this.onlineState = onlineState;
                }

                public int getQuizAnsweredCorrectCount() {
                    return quizAnsweredCorrectCount;
                }

                public void setQuizAnsweredCorrectCount(int quizAnsweredCorrectCount) {
                    this.quizAnsweredCorrectCount = quizAnsweredCorrectCount;
                }

                public int getQuizAnsweredCount() {
                    return quizAnsweredCount;
                }

                public void setQuizAnsweredCount(int quizAnsweredCount) {
                    this.quizAnsweredCount = quizAnsweredCount;
                }

                public String getRole() {
                    return role;
                }

                public void setRole(String role) {
                    this.role = role;
                }

                public int getSdkType() {
                    return sdkType;
                }

                public void setSdkType(int sdkType) {
                    this.sdkType = sdkType;
                }

                public String getTelephone() {
                    return telephone;
                }

                public void setTelephone(String telephone) {
                    this.telephone = telephone;
                }

                public String getUserId() {
                    return userId;
                }

                public void setUserId(String userId) {
                    this.userId = userId;
                }

                public boolean isVoiceOff() {
                    return voiceOff;
                }

                public void setVoiceOff(boolean voiceOff) {
                    this.voiceOff = voiceOff;
                }
            }
        }
    }
}
