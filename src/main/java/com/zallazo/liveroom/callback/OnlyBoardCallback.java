/*
 * Listens to the whiteboard controller's events for an interactive room. Its main duty is relaying
 * board sync data: each chunk the board emits is wrapped in an IM custom message and sent to the
 * group whose ID is ROOM_ID. Only the board-ready event reaches the presenter. Most other events
 * are just logged or accepted with empty bodies.
 */
package com.zallazo.liveroom.callback;

import android.util.Log;

import com.zallazo.liveroom.LiveRoomConstants;
import com.zallazo.liveroom.interactaction.InteractBaseContract;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.teduboard.TEduBoardController;

import java.lang.ref.WeakReference;
import java.util.List;

public class OnlyBoardCallback implements TEduBoardController.TEduBoardCallback {
    /**
     * Held weakly so the board's callback list does not keep the presenter alive. Once the
     * presenter has been collected, onTEBInit does nothing.
     */
    private WeakReference<InteractBaseContract.IInteractBasePresenter> boardPresenterRef;
    public OnlyBoardCallback(InteractBaseContract.IInteractBasePresenter presenter){
        boardPresenterRef = new WeakReference<>(presenter);
    }
    @Override
    public void onTEBInit() {
        Log.i("ONLYLIVEROOM--", "onTEBInit...");
        // Read once into a local so the null check and the call use the same object, even if
        // collection happens in between.
        InteractBaseContract.IInteractBasePresenter presenter = boardPresenterRef.get();
        if(presenter!=null){
            presenter.onTEBInit();
        }
    }

    @Override
    public void onTEBHistroyDataSyncCompleted() {
        // History sync completion is only logged; nothing waits on it here.
        Log.i("ONLYLIVEROOM--", "onTEBHistroyDataSyncCompleted...");
    }

    @Override
    public void onTEBSyncData(String data) {
        // Encodes the sync string with the platform default charset and an empty description. The
        // extension is the bytes of "TXWhiteBoardExt", so the message carries that tag alongside
        // the board data.
        V2TIMMessage msg = V2TIMManager.getMessageManager().createCustomMessage(data.getBytes(), "", "TXWhiteBoardExt".getBytes());
        // A null receiver plus ROOM_ID (turned into a String by concatenation) makes this a group
        // message. onlineUserOnly is false, and no offline push info is given. Send progress,
        // success and error are received but not acted on.
        V2TIMManager.getMessageManager().sendMessage(msg, null, "" + LiveRoomConstants.ROOM_ID, 100, false, null, new V2TIMSendCallback<V2TIMMessage>() {

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {

            }

            @Override
            public void onError(int code, String desc) {

            }
        });
    }

    @Override
    public void onTEBError(int code, String msg) {
        // Board errors and warnings stop here: they are logged but not passed to the presenter.
        Log.i("ONLYLIVEROOM--", "onTEBError:" + code + "|" + msg);
    }

    @Override
    public void onTEBWarning(int code, String msg) {
        Log.i("ONLYLIVEROOM--", "onTEBWarning:" + code + "|" + msg);
    }

    /**
     * This and the other empty handlers below accept the event and ignore it. That covers added
     * boards and elements, undo/redo state, file switches and deletions, transcode progress,
     * audio, H5 and snapshot events.
     */
    @Override
    public void onTEBAddBoard(List<String> list, String s) {

    }

    @Override
    public void onTEBDeleteBoard(List<String> boardList, String fileId) {
        Log.i("ONLYLIVEROOM--", "onTEBDeleteBoard:" + fileId + "|" + boardList);
    }

    @Override
    public void onTEBGotoBoard(String boardId, String fileId) {
        Log.i("ONLYLIVEROOM--", "onTEBGotoBoard:" + fileId + "|" + boardId);
    }

    @Override
    public void onTEBGotoStep(int currentStep, int totalStep) {
        Log.i("ONLYLIVEROOM--", "onTEBGotoStep:" + currentStep + "|" + totalStep);
    }

    @Override
    public void onTEBRectSelected() {
        Log.i("ONLYLIVEROOM--", "onTEBRectSelected:");
    }

    @Override
    public void onTEBAddElement(String s, String s1) {

    }

    @Override
    public void onTEBDeleteElement(List<String> list) {

    }

    @Override
    public void onTEBRedoStatusChanged(boolean b) {

    }

    @Override
    public void onTEBUndoStatusChanged(boolean b) {

    }

    @Override
    public void onTEBSwitchFile(String s) {

    }

    @Override
    public void onTEBAddTranscodeFile(String fileId) {
        Log.i("ONLYLIVEROOM--", "onTEBAddTranscodeFile:" + fileId);
    }

    @Override
    public void onTEBDeleteFile(String s) {

    }

    @Override
    public void onTEBFileTranscodeProgress(String s, String s1, String s2, TEduBoardController.TEduBoardTranscodeFileResult teduBoardTranscodeFileResult) {

    }

    @Override
    public void onTEBFileUploadProgress(String url, int currentBytes, int totalBytes, int speed, float completedPercent) {
        // Only the URL and percentage are logged; the byte counts and speed are dropped.
        Log.i("ONLYLIVEROOM--", "onTEBFileUploadProgress:" + url + " percent:" + completedPercent);
    }

    @Override
    public void onTEBFileUploadStatus(String url, int status, int code, String message) {
        Log.i("ONLYLIVEROOM--", "onTEBFileUploadStatus:" + url + " status:" + status);
    }

    @Override
    public void onTEBAddImagesFile(String fileId) {
        Log.i("ONLYLIVEROOM--", "onTEBAddImagesFile:" + fileId);
    }

    @Override
    public void onTEBAudioStatusChanged(String s, int i, float v, float v1) {

    }

    @Override
    public void onTEBVideoStatusChanged(String fileId, int status, float progress, float duration) {
        // The video duration is received but not logged.
        Log.i("ONLYLIVEROOM--", "onTEBVideoStatusChanged:" + fileId+" | "+status+"|"+progress);

    }

    @Override
    public void onTEBImageStatusChanged(String boardId, String url, int status) {
        Log.i("ONLYLIVEROOM--", "onTEBImageStatusChanged:" + boardId+"|"+url+"|"+status);
    }

    @Override
    public void onTEBH5PPTStatusChanged(int i, String s, String s1) {

    }

    @Override
    public void onTEBH5FileStatusChanged(String s, int i) {

    }

    @Override
    public void onTEBRefresh() {

    }

    @Override
    public void onTEBSnapshot(String s, int i, String s1) {

    }

    @Override
    public void onTEBSetBackgroundImage(String url) {
        Log.i("ONLYLIVEROOM--", "onTEBSetBackgroundImage:" + url);
    }

    @Override
    public void onTEBAddImageElement(String url) {
        Log.i("ONLYLIVEROOM--", "onTEBAddImageElement:" + url);
    }

    @Override
    public void onTEBBackgroundH5StatusChanged(String boardId, String url, int status) {
        // The board id is logged twice, once as the id and once as "url"; the url is never
        // logged.
        Log.i("ONLYLIVEROOM--", "onTEBBackgroundH5StatusChanged:" + boardId+" url:"+boardId+" status:"+status);
    }
}
