/*
 * Covers the two super-live screens. SuperLiveActivity plays a stream in a SuperPlayerView, and
 * SuperLiveTrtcActivity shows the teacher through TRTC and follows the classNotice signal. Each
 * test builds a Classroom per lesson, enters with intent data of type 3 or 4, and closes or
 * destroys it before building the next. Group membership is checked through the shared
 * V2TIMManager instance.
 */
package com.zallazo.liveroom.superlivelesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.liteav.demo.play.SuperPlayerView;
import com.tencent.qcloud.tuikit.tuichat.ui.view.input.InputView;
import com.tencent.trtc.TRTCCloud;
import com.zallazo.liveroom.Classroom;
import com.zallazo.liveroom.LiveRoomConstants;
import com.zallazo.liveroom.R;
import com.zallazo.liveroom.core.impl.LiveRoomManagerImpl;
import com.zallazo.liveroom.superlivelesson.trtc.SuperLiveTrtcActivity;
import com.zallazo.onlyclass.Idle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SuperLiveClassTest {

    @Test
    public void cdnClassPlaysTheStreamOfItsTypeAndLeavesOnceWhenItEnds() {
        Classroom room = new Classroom(103);
        List<String> chat = new ArrayList<>();
        room.teacher.joinGroup("chat103", "", null);
        room.teacher.getClientMessageManager().addAdvancedMsgListener(new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(V2TIMMessage msg) {
                chat.add(msg.getTextElem().getText());
            }
        });
        SuperLiveActivity activity = room.enter(SuperLiveActivity.class, room.intentData(3));
        SuperPlayerView player = activity.findViewById(R.id.super_live_video_view);
        // Type 3 must be playing already after entry, on an flv URL built from lesson id 103.
        assertTrue(player.isPlaying());
        assertEquals("https://liveplay.example/live/mixin_103.flv", player.getModel().url);

        InputView input = activity.findViewById(R.id.super_live_chat_input_layout);
        input.getInputText().setText("开始了");
        input.getSendButton().performClick();
        Idle.until(() -> chat.contains("开始了"));

        // Fullscreen hides the chat input, and back restores it.
        activity.findViewById(R.id.super_live_video_fullscreen_icon).performClick();
        assertEquals(View.GONE, input.getVisibility());
        activity.onBackPressed();
        assertEquals(View.VISIBLE, input.getVisibility());

        // The end of the stream must finish the activity. After room.controller is destroyed, the
        // student must be out of chat103 and 103.
        player.onStreamEnd();
        assertTrue(activity.isFinishing());
        room.controller.destroy();
        Idle.until(() -> !V2TIMManager.getInstance().isInGroup("chat103"));
        assertFalse(V2TIMManager.getInstance().isInGroup("103"));

        // With type 4, the player URL is an rtmp address built from SDK_APP_ID, lesson id 109 and
        // teacher 9001 with a main suffix.
        Classroom fake = new Classroom(109);
        SuperLiveActivity type4 = fake.enter(SuperLiveActivity.class, fake.intentData(4));
        assertEquals("rtmp://liveplay.example/live/" + LiveRoomConstants.SDK_APP_ID + "_109_9001_main",
                ((SuperPlayerView) type4.findViewById(R.id.super_live_video_view)).getModel().url);
        fake.close();
    }

    @Test
    public void trtcClassBeginsAndEndsWithTheClassNotice() {
        Classroom room = new Classroom(104);
        com.zallazo.liveroom.databean.webdata.WebIntentData data = room.intentData(4);
        // With an empty actual begin time, the class is treated as not begun: teacher 9001 has no
        // remote view and stays muted until classNotice true arrives.
        data.setActualBeginTime("");
        SuperLiveTrtcActivity activity = room.enter(SuperLiveTrtcActivity.class, data);
        TRTCCloud trtc = LiveRoomManagerImpl.getInstance().getTRTCClound();
        assertEquals(104, trtc.getRoom().roomId);
        assertNull(trtc.getRemoteView("9001"));
        assertTrue(trtc.isRemoteAudioMuted("9001"));

        room.signal("classNotice", "{\"classNotice\":true}");
        assertEquals(activity.getTeacherVideoView(), trtc.getRemoteView("9001"));
        assertFalse(trtc.isRemoteAudioMuted("9001"));

        // classNotice false must remove the teacher's view and show the class-over layout.
        room.signal("classNotice", "{\"classNotice\":false}");
        assertNull(trtc.getRemoteView("9001"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.super_live_trtc_class_over).getVisibility());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        Idle.until(() -> !V2TIMManager.getInstance().isInGroup("chat104"));
        assertNull(trtc.getRoom());
        room.close();

        // Entering again without clearing the begin time, the teacher must be shown and heard at
        // once, with no classNotice needed.
        Classroom begun = new Classroom(104);
        SuperLiveTrtcActivity late = begun.enter(SuperLiveTrtcActivity.class, begun.intentData(4));
        assertEquals(late.getTeacherVideoView(), trtc.getRemoteView("9001"));
        assertFalse("a class entered after it began is heard", trtc.isRemoteAudioMuted("9001"));
        begun.close();
    }
}
