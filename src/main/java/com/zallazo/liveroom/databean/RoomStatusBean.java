package com.zallazo.liveroom.databean;

/**
 * Room materials. Ware is one courseware file of a lesson; preViewType is decided on the client
 * (CourseWareUtils) and is 0 until then.
 */
public class RoomStatusBean {

    public static class Ware {
        private String type;
        private String url;
        private String title;
        /**
         * 0 means not decided yet; setPreViewType is its only writer.
         */
        private int preViewType;

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public int getPreViewType() {
            return preViewType;
        }

        /**
         * Written on the client once CourseWareUtils has decided the preview type; the other
         * fields stay as received.
         */
        public void setPreViewType(int preViewType) {
            this.preViewType = preViewType;
        }
    }
}
