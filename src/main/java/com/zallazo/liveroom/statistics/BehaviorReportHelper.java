/*
 * Turns a user behavior event into a JSON string that carries the content, the current room ID and
 * a type code, and sends it through LiveRoomDataManager from a singleton created when first
 * needed. The report's outcome is only logged and never retried.
 */
package com.zallazo.liveroom.statistics;

import android.util.Log;

import com.zallazo.liveroom.LiveRoomConstants;
import com.zallazo.liveroom.databean.webdata.WebBehaviorReportResultBean;
import com.zallazo.liveroom.web.LiveRoomDataManager;

import java.util.Locale;

/**
 * 上报用户行为工具类
 *
 */
public class BehaviorReportHelper {

    private static volatile BehaviorReportHelper INSTANCE;

    /**
     * 打印日志格式
     */
    public static final String FORMAT_BEHAVIOR_REPORT = "{\"content\":\"%s\", " +
            "\"lessonId\":%d, \"type\":%d}";

    /**
     * The backslashes survive formatting, so formatting it with 0 yields {\"reason\":0} with
     * escaped quotes, ready to sit inside a quoted JSON value such as content.
     */
    public static final String FORMAT_BEHAVIOR_EXIT_ROOM = "{\\\"reason\\\":%d}";


    /**
     * 进入教室
     */
    public static final int TYPE_BEHAVIOR_ENTER_ROOM = 1;

    /**
     * 退出教室
     */
    public static final int TYPE_BEHAVIOR_EXIT_ROOM = 2;

    /**
     * 是否上台
     */
    public static final int TYPE_BEHAVIOR_STAGE = 3;

    /**
     * 是否举手
     */
    public static final int TYPE_BEHAVIOR_HAND = 4;

    /**
     * 是否答题
     */
    public static final int TYPE_BEHAVIOR_ANSWER = 6;


    public static BehaviorReportHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (BehaviorReportHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BehaviorReportHelper();
                }
            }
        }
        return INSTANCE;
    }

    private BehaviorReportHelper() {

    }

    public void reportBehavior(int behaviorType, String content) {
        // content is inserted unchanged between quotes, so it must already be JSON-escaped, and
        // ROOM_ID must be integral for %d. Locale.CHINA keeps number output fixed whatever the
        // device locale. Example: type 4, content 1, room 123 gives {"content":"1",
        // "lessonId":123, "type":4}.
        String paramContent = String.format(Locale.CHINA, FORMAT_BEHAVIOR_REPORT,
                content,
                LiveRoomConstants.ROOM_ID,
                behaviorType);
        LiveRoomDataManager.getInstance().reportBehavior(paramContent, new LiveRoomDataManager.IDataCallback<WebBehaviorReportResultBean>() {
            @Override
            public void onSuccess(WebBehaviorReportResultBean data) {
                Log.d("ONLYLIVEROOM--", "report behavior success.");
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.e("ONLYLIVEROOM--", "report behavior failure, with code " + code + ", msg " + msg);
            }
        });
    }
}
