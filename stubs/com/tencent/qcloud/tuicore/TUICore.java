/*
 * Stand-in for the chat UI kit's TUICore, which can't be had here. The kit routes startActivity
 * to its own screens by name (such as "FriendProfileActivity"); none of them is here, so the
 * request is only logged.
 */
package com.tencent.qcloud.tuicore;

import android.os.Bundle;
import android.util.Log;

public class TUICore {

    public static void startActivity(String activityName, Bundle param) {
        Log.i("TUICore", "no screen " + activityName + " in this build, params " + param);
    }
}
