/*
 * Stand-in for the Tencent interactive whiteboard SDK (TEduBoardController), which can't be had
 * here. It draws nothing: it keeps the tool, brush, text and drawing state the code sets, gives a
 * plain render view, keeps the sync data it is handed, and calls its callbacks back on the main
 * thread as the real one does (init → onTEBInit, then onTEBHistroyDataSyncCompleted).
 */
package com.tencent.teduboard;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TEduBoardController {
    public static final int ERR_INIT_PARAM = 1;

    private final Context mContext;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final List<TEduBoardCallback> mCallbacks = new CopyOnWriteArrayList<>();
    private final List<String> mSyncData = new ArrayList<>();
    private View mRenderView;
    private boolean mInitialized;
    private int mClassId;
    private int mToolType = TEduBoardToolType.TEDU_BOARD_TOOL_TYPE_PEN;
    private int mBrushThin = 100;
    private int mTextSize = 320;
    private boolean mDrawEnable = true;
    private boolean mVideoControl;
    private TEduBoardColor mBrushColor;
    private TEduBoardColor mTextColor;
    private TEduBoardColor mBackgroundColor;

    public TEduBoardController(Context context) {
        mContext = context;
    }

    public void addCallback(TEduBoardCallback callback) {
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void removeCallback(TEduBoardCallback callback) {
        mCallbacks.remove(callback);
    }

    public void init(TEduBoardAuthParam authParam, int classId, TEduBoardInitParam initParam) {
        mMain.post(() -> {
            if (authParam == null || authParam.sdkAppId == 0 || TextUtils.isEmpty(authParam.userId)
                    || TextUtils.isEmpty(authParam.userSig) || classId <= 0) {
                for (TEduBoardCallback callback : mCallbacks) {
                    callback.onTEBError(ERR_INIT_PARAM, "invalid init param");
                }
                return;
            }
            mInitialized = true;
            mClassId = classId;
            // Only brushColor is taken from initParam; smoothLevel and timSync are ignored here,
            // while the real SDK applies them to the board.
            if (initParam != null && initParam.brushColor != null) {
                mBrushColor = initParam.brushColor;
            }
            for (TEduBoardCallback callback : mCallbacks) {
                callback.onTEBInit();
            }
            for (TEduBoardCallback callback : mCallbacks) {
                callback.onTEBHistroyDataSyncCompleted();
            }
        });
    }

    public void uninit() {
        mInitialized = false;
        mRenderView = null;
        mSyncData.clear();
    }

    public int getClassId() {
        return mClassId;
    }

    public View getBoardRenderView() {
        if (mRenderView == null) {
            mRenderView = new View(mContext);
            mRenderView.setBackgroundColor(Color.WHITE);
        }
        return mRenderView;
    }

    /**
     * Nothing reads this data back here, and no callback but init's ever fires: onTEBSyncData and
     * the board, file, element and undo events never come, because nothing is drawn.
     */
    public void addSyncData(String data) {
        mSyncData.add(data);
    }

    public void setToolType(int type) {
        mToolType = type;
    }

    public int getToolType() {
        return mToolType;
    }

    public void setBrushThin(int thin) {
        mBrushThin = thin;
    }

    public int getBrushThin() {
        return mBrushThin;
    }

    public void setBrushColor(TEduBoardColor color) {
        mBrushColor = color;
    }

    public TEduBoardColor getBrushColor() {
        return mBrushColor;
    }

    public void setTextSize(int size) {
        mTextSize = size;
    }

    public int getTextSize() {
        return mTextSize;
    }

    public void setTextColor(TEduBoardColor color) {
        mTextColor = color;
    }

    public void setGlobalBackgroundColor(TEduBoardColor color) {
        mBackgroundColor = color;
        getBoardRenderView().setBackgroundColor(color.toInt());
    }

    public void setDrawEnable(boolean enable) {
        mDrawEnable = enable;
    }

    public boolean isDrawEnable() {
        return mDrawEnable;
    }

    public void showVideoControl(boolean show) {
        mVideoControl = show;
    }

    public static class TEduBoardAuthParam {
        public int sdkAppId;
        public String userId;
        public String userSig;

        public TEduBoardAuthParam(int sdkAppId, String userId, String userSig) {
            this.sdkAppId = sdkAppId;
            this.userId = userId;
            this.userSig = userSig;
        }
    }

    public static class TEduBoardInitParam {
        public TEduBoardColor brushColor;
        public float smoothLevel;
        public boolean timSync = true;
    }

    public static class TEduBoardColor {
        public int red;
        public int green;
        public int blue;
        public int alpha;

        public TEduBoardColor(int red, int green, int blue, int alpha) {
            this.red = red;
            this.green = green;
            this.blue = blue;
            this.alpha = alpha;
        }

        /** "#RRGGBB" or "#AARRGGBB". */
        public TEduBoardColor(String color) {
            int value = Color.parseColor(color);
            this.red = Color.red(value);
            this.green = Color.green(value);
            this.blue = Color.blue(value);
            this.alpha = Color.alpha(value);
        }

        public int toInt() {
            return Color.argb(alpha, red, green, blue);
        }
    }

    public static class TEduBoardToolType {
        public static final int TEDU_BOARD_TOOL_TYPE_MOUSE = 0;
        public static final int TEDU_BOARD_TOOL_TYPE_PEN = 1;
        public static final int TEDU_BOARD_TOOL_TYPE_ERASER = 2;
        public static final int TEDU_BOARD_TOOL_TYPE_LASER = 3;
        public static final int TEDU_BOARD_TOOL_TYPE_LINE = 4;
        public static final int TEDU_BOARD_TOOL_TYPE_OVAL = 5;
        public static final int TEDU_BOARD_TOOL_TYPE_RECT = 6;
        public static final int TEDU_BOARD_TOOL_TYPE_TEXT = 11;
    }

    public static class TEduBoardTranscodeFileResult {
    }

    public interface TEduBoardCallback {
        void onTEBInit();

        void onTEBHistroyDataSyncCompleted();

        void onTEBSyncData(String data);

        void onTEBError(int code, String msg);

        void onTEBWarning(int code, String msg);

        void onTEBAddBoard(List<String> boardList, String fileId);

        void onTEBDeleteBoard(List<String> boardList, String fileId);

        void onTEBGotoBoard(String boardId, String fileId);

        void onTEBGotoStep(int currentStep, int totalStep);

        void onTEBRectSelected();

        void onTEBAddElement(String elementId, String url);

        void onTEBDeleteElement(List<String> elementIds);

        void onTEBRedoStatusChanged(boolean canRedo);

        void onTEBUndoStatusChanged(boolean canUndo);

        void onTEBSwitchFile(String fileId);

        void onTEBAddTranscodeFile(String fileId);

        void onTEBDeleteFile(String fileId);

        void onTEBFileTranscodeProgress(String path, String errorCode, String errorMsg, TEduBoardTranscodeFileResult result);

        void onTEBFileUploadProgress(String path, int currentBytes, int totalBytes, int uploadSpeed, float percent);

        void onTEBFileUploadStatus(String path, int status, int code, String message);

        void onTEBAddImagesFile(String fileId);

        void onTEBAudioStatusChanged(String fileId, int status, float progress, float duration);

        void onTEBVideoStatusChanged(String fileId, int status, float progress, float duration);

        void onTEBImageStatusChanged(String boardId, String url, int status);

        void onTEBH5PPTStatusChanged(int status, String fileId, String describeMsg);

        void onTEBH5FileStatusChanged(String fileId, int status);

        void onTEBRefresh();

        void onTEBSnapshot(String path, int code, String msg);

        void onTEBSetBackgroundImage(String url);

        void onTEBAddImageElement(String url);

        void onTEBBackgroundH5StatusChanged(String boardId, String url, int status);
    }
}
