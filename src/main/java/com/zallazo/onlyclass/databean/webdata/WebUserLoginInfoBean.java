/*
 * Nests the login info reply as read-only objects. SchoolBean is the one part made to travel
 * between components. It writes its id and then its name to a Parcel, and its Parcel constructor
 * reads them back in that same order.
 */
package com.zallazo.onlyclass.databean.webdata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Reply of the login info request: the user, the current school and every school the user
 * belongs to.
 */
public class WebUserLoginInfoBean {
    private String code;
    private String message;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String userId;
        private String name;
        /**
         * sid is an int here, while AccountInfo keeps it as a long.
         */
        private int sid;
        private String sname;
        private int userRole;
        /**
         * Every school the user belongs to, which can be offered for switching; sid and sname name
         * the current one.
         */
        private ArrayList<SchoolBean> schools;

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public int getSid() {
            return sid;
        }

        public String getSname() {
            return sname;
        }

        public int getUserRole() {
            return userRole;
        }

        public ArrayList<SchoolBean> getSchools() {
            return schools;
        }

        /**
         * A school; handed between screens in intents, so it is Parcelable.
         */
        public static class SchoolBean implements Parcelable {
            private int id;
            private String name;

            /**
             * Builds a school from known values, for code that makes one without parsing or
             * unparcelling.
             */
            public SchoolBean(int id, String name) {
                this.id = id;
                this.name = name;
            }

            /**
             * Reads in the order writeToParcel writes, the int first and then the string; changing
             * either side alone would misread the fields.
             */
            protected SchoolBean(Parcel in) {
                id = in.readInt();
                name = in.readString();
            }

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(id);
                dest.writeString(name);
            }

            @Override
            public int describeContents() {
                // Nothing special such as a file descriptor is written, so no content flags are
                // reported.
                return 0;
            }

            /**
             * Android finds the creator through this exact public static field name when it
             * rebuilds the object from a Parcel.
             */
            public static final Creator<SchoolBean> CREATOR = new Creator<SchoolBean>() {
                @Override
                public SchoolBean createFromParcel(Parcel in) {
                    return new SchoolBean(in);
                }

                @Override
                public SchoolBean[] newArray(int size) {
                    // Only allocates the array; its slots stay null until filled by
                    // createFromParcel.
                    return new SchoolBean[size];
                }
            };
        }
    }
}
