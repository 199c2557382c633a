/*
 * Observer contract for room events: remote video, sub-stream and audio availability, speed-test
 * progress, voice volume, member join/quit and room exit. TICEventObservable implements it to fan
 * each call out to its registered listeners.
 */
package com.zallazo.liveroom.core.listener;

import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;

public interface ITICEventListener {

    void onTICUserVideoAvailable(String userId, boolean available);

    void onTICUserSubStreamAvailable(String userId, boolean available);

    void onTICUserAudioAvailable(String userId, boolean available);

    void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult result, int currentCount, int totalCount);

    void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume);

    void onTICMemberJoin(String userId);

    void onTICMemberQuit(String userId);

    void onExitRoom(int reason);
}
