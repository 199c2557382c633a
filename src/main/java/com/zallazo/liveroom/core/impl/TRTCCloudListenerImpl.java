/*
 * Adapts TRTC SDK callbacks for the live room. Enter-room success and every SDK error go to one
 * TICCallback, tagged with LiveRoomManagerImpl.MODULE_TRTC_SDK. Remote user media availability,
 * voice volume, speed-test progress, member join/leave and non-zero exit reasons are forwarded to
 * a TICEventObservable, which fans them out to its registered listeners. Both targets are supplied
 * through setters. The observable must be set before TRTC delivers forwarded events, because those
 * methods dereference it without a null check. The remaining callbacks only log, call super or do
 * nothing.
 */
package com.zallazo.liveroom.core.impl;

import android.os.Bundle;
import android.util.Log;

import com.zallazo.liveroom.callback.TICCallback;
import com.zallazo.liveroom.core.observer.TICEventObservable;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;

/**
 * 关于TRTCCloud info
 */
public class TRTCCloudListenerImpl extends TRTCCloudListener {

    /**
     * Same tag string as TICEventObservable, so both classes' log lines can be filtered together.
     */
    private static final String TIC_LOG = "ONLYLIVEROOM--";

    /**
     * Receives every forwarded room event; the forwarding methods use it unchecked, so it must be
     * non-null by then.
     */
    private TICEventObservable mEventListner;

    /**
     * Optional; checked for null before use, so enter results and errors are simply dropped when
     * it is unset.
     */
    private TICCallback mEnterRoomCallback;

    public void setEventListner(TICEventObservable eventListner) {
        mEventListner = eventListner;
    }

    public void setEnterRoomCallback(TICCallback enterRoomCallback) {
        mEnterRoomCallback = enterRoomCallback;
    }


    /**
     * 错误回调
     *
     * @param errCode 错误码
     * @param errMsg  错误信息
     * @param extInfo 扩展信息字段
     */
    @Override
    public void onError(int errCode, String errMsg, Bundle extInfo) {
        // Every SDK error is reported here, including errors after the room has been entered, not
        // only enter-room failures.
        if (mEnterRoomCallback != null) {
            mEnterRoomCallback.onError(LiveRoomManagerImpl.MODULE_TRTC_SDK, errCode, errMsg);
        }
    }

    /**
     * 警告回调
     *
     * @param warningCode 警告码
     * @param warningMsg  警告信息
     * @param extInfo     扩展信息字段
     */
    @Override
    public void onWarning(int warningCode, String warningMsg, Bundle extInfo) {

    }

    /**
     * 进入房间
     *
     * @param result 进入房间所消耗的时间
     */
    @Override
    public void onEnterRoom(long result) {
        Log.i(TIC_LOG, "TICManager: TRTC onEnterRoom elapsed: " + result);
        // Success carries only the module id; the elapsed time in result is only logged.
        if (mEnterRoomCallback != null) {
            mEnterRoomCallback.onSuccess(LiveRoomManagerImpl.MODULE_TRTC_SDK);
        }
    }

    /**
     * 离开房间，非 0 的原因会通知给观察者
     */
    @Override
    public void onExitRoom(int reason) {
        Log.i(TIC_LOG, "TICManager: TRTC onExitRoom reason " + reason);
        if (reason != 0) {
            // A reason of 0 stops here; only non-zero reasons reach the observers.
            mEventListner.onExitRoom(reason);
        }
    }

    /**
     * 远端用户是否存在可播放的主路视频
     *
     * @param available true：该用户有可播放的主路画面; false：该用户的主路画面已不可播放
     */
    @Override
    public void onUserVideoAvailable(String userId, boolean available) {
        Log.i(TIC_LOG, "TICManager: onUserVideoAvailable->render userId: " + userId + ", available:" + available);
        // Logs first and then forwards, so the log line appears even if a listener throws.
        mEventListner.onTICUserVideoAvailable(userId, available);
    }

    /**
     * 远端用户是否存在可播放的辅路视频
     *
     * @param available true：该用户有可播放的辅路画面; false：该用户的辅路画面已不可播放
     */
    @Override
    public void onUserSubStreamAvailable(String userId, boolean available) {
        // Forwards before logging, so the log line is skipped if a listener throws.
        mEventListner.onTICUserSubStreamAvailable(userId, available);
        Log.i(TIC_LOG, "TICManager: onUserSubStreamAvailable->render userId: " + userId + ", available:" + available);
    }

    /**
     * 远端用户是否存在可播放的音频
     *
     * @param available true：该用户有可播放的音频; false：该用户音频已停止
     */
    @Override
    public void onUserAudioAvailable(String userId, boolean available) {
        Log.i(TIC_LOG, "TICManager: onUserAudioAvailable->render userId: " + userId + ", available:" + available);
        mEventListner.onTICUserAudioAvailable(userId, available);
    }

    /**
     * 用户音量大小
     *
     * @param userVolumes 各用户的音量信息
     * @param totalVolume 总音量
     */
    @Override
    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
        Log.i(TIC_LOG, "TICManager: onUserVoiceVolume call...");
        // The same userVolumes list instance is handed on to every observer.
        mEventListner.onUserVoiceVolume(userVolumes, totalVolume);
    }

    /**
     * SDK 跟服务器的网络连接断开
     */
    @Override
    public void onConnectionLost() {

    }

    /**
     * SDK 尝试重新连接到服务器
     */
    @Override
    public void onTryToReconnect() {

    }

    /**
     * SDK 跟服务器的连接已恢复
     */
    @Override
    public void onConnectionRecovery() {
    }

    /**
     * 首帧音频播放的事件回调
     */
    @Override
    public void onFirstAudioFrame(String userId) {

    }

    /**
     * 设备相机已就绪
     */
    @Override
    public void onCameraDidReady() {
    }

    /**
     * 服务器测速的结果回调
     *
     * @param result       服务器测速的结果
     * @param currentCount 当前完成测速项的个数
     * @param totalCount   测速的个数
     */
    @Override
    public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult result, int currentCount, int totalCount) {
        // Passes currentCount and totalCount through unchanged, so observers can track progress,
        // e.g. 3 of 5.
        mEventListner.onSpeedTest(result, currentCount, totalCount);

    }

    /**
     * 网络质量
     *
     * @param localQuality      当前用户的网络质量
     * @param remoteQualityList 远端用户的网络质量列表
     */
    @Override
    public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQualityList) {
        if (remoteQualityList != null) {
            for (TRTCCloudDef.TRTCQuality item : remoteQualityList) {
            }
        }
    }

    /**
     * 音频路由变化回调
     *
     * @param newRoute 新的音频路由
     * @param oldRoute 旧的音频路由
     */
    @Override
    public void onAudioRouteChanged(int newRoute, int oldRoute) {
        Log.d(TIC_LOG, "onAudioRouteChanged, newRoute:" + newRoute + ",\toleRoute:" + oldRoute);
    }

    /**
     * 接收 SEI 消息的回调
     *
     * @param userId  消息发送者的用户标识
     * @param message 数据
     */
    @Override
    public void onRecvSEIMsg(String userId, byte[] message) {
        super.onRecvSEIMsg(userId, message);
    }

    /**
     * 房间内有用户加入
     *
     * @param userId 用户标识
     */
    @Override
    public void onRemoteUserEnterRoom(String userId) {
        // Calls the base implementation first, then notifies observers; only userId is passed on.
        super.onRemoteUserEnterRoom(userId);
        mEventListner.onTICMemberJoin(userId);
        Log.d(TIC_LOG, "onRemoteUserEnterRoom " + userId);
    }

    /**
     * 房间内用户离开
     *
     * @param userId 用户标识
     * @param reason 离开原因
     */
    @Override
    public void onRemoteUserLeaveRoom(String userId, int reason) {
        super.onRemoteUserLeaveRoom(userId, reason);
        // The leave reason is only logged; observers receive just the userId.
        mEventListner.onTICMemberQuit(userId);
        Log.d(TIC_LOG, "onRemoteUserLeaveRoom:" + userId + ",\twith reason " + reason);
    }

    /**
     * SDK 统计数据
     *
     * @param statics 统计数据，包括本地和远程的
     */
    @Override
    public void onStatistics(TRTCStatistics statics) {

    }


}
