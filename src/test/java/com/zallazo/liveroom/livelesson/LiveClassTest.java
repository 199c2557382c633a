/*
 * Walks one PhoneLiveActivity session for lesson 102, type 2, in a single test: teacher playback,
 * another student on stage, hand raising, stage and mic signals, fullscreen and back, sending
 * chat, a question sheet, and quitting. A listener on room.teacher records each incoming message
 * as its custom extension, or as "text:" plus its text. The teacher joins chat102 so chat reaches
 * it. Private fields of the activity and presenter are read by reflection through field. Every
 * step shares the one room and activity, so their order matters.
 */
package com.zallazo.liveroom.livelesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.live2.impl.V2TXLivePlayerImpl;
import com.tencent.qcloud.tuikit.tuichat.ui.view.input.InputView;
import com.tencent.trtc.TRTCCloud;
import com.zallazo.liveroom.Classroom;
import com.zallazo.liveroom.R;
import com.zallazo.liveroom.core.impl.LiveRoomManagerImpl;
import com.zallazo.liveroom.interactaction.AnswerSheetView;
import com.zallazo.onlyclass.Idle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveClassTest {

    /**
     * Reads a private field declared on the object's own runtime class; a field declared only on a
     * superclass is not found and makes getDeclaredField throw NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void liveClassPlaysStagesChatsAndQuits() throws Exception {
        Classroom room = new Classroom(102);
        List<String> toRoom = new ArrayList<>();
        room.teacher.getClientMessageManager().addAdvancedMsgListener(new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(V2TIMMessage msg) {
                toRoom.add(msg.getCustomElem() != null ? new String(msg.getCustomElem().getExtension(), StandardCharsets.UTF_8)
                        : "text:" + msg.getTextElem().getText());
            }
        });
        room.teacher.joinGroup("chat102", "", null);
        PhoneLiveActivity activity = room.enter(PhoneLiveActivity.class, room.intentData(2));
        TRTCCloud trtc = LiveRoomManagerImpl.getInstance().getTRTCClound();
        assertEquals(102, trtc.getRoom().roomId);
        PhoneLivePresenter presenter = (PhoneLivePresenter) field(activity, "mPhoneLivePresenter");

        // Video from 9001 must start the teacher player on a webrtc URL built from room id 102 and
        // user 9001, rendering into the activity's teacher view. isPlaying is compared with the
        // int 1.
        trtc.getListener().onUserVideoAvailable("9001", true);
        Idle.until(() -> true);
        V2TXLivePlayerImpl teacherPlayer = (V2TXLivePlayerImpl) field(presenter, "mTeacherLivePlayer");
        assertEquals("webrtc://liveplay.school.example/live/102_9001", teacherPlayer.getUrl());
        assertEquals(activity.getTeacherVideoView(), teacherPlayer.getRenderView());
        assertEquals(1, teacherPlayer.isPlaying());

        // Video from user 1002 must show the stage layout with that member's name, and the fold
        // button swaps it for the folded layout.
        trtc.getListener().onUserVideoAvailable("1002", true);
        Idle.until(() -> true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.live_lesson_stage_show_layout).getVisibility());
        assertEquals("赵同学", ((TextView) activity.findViewById(R.id.live_lesson_stage_user_name)).getText().toString());
        activity.findViewById(R.id.live_lesson_fold_video).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.live_lesson_stage_fold_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.live_lesson_stage_show_layout).getVisibility());

        // The handler is called with a null view, and toRoom must then hold the bare extension
        // handMessage.
        activity.onHandClick(null);
        Idle.until(() -> toRoom.contains("handMessage"));

        room.signal("stageMessage", "{\"name\":\"李同学\", \"userId\":1001, \"onStage\":true, \"mic\":true, \"camera\":true}");
        assertNotNull(trtc.getLocalPreview());
        assertTrue(trtc.isLocalAudioStarted());
        room.signal("micMessage", "{\"userId\":1001, \"mic\":false}");
        assertFalse(trtc.isLocalAudioStarted());
        room.signal("micMessage", "{\"userId\":1001, \"mic\":true}");
        room.signal("stageMessage", "{\"name\":\"李同学\", \"userId\":1001, \"onStage\":false, \"mic\":false, \"camera\":false}");
        assertNull(trtc.getLocalPreview());
        assertFalse("stepping down turns the mic off", trtc.isLocalAudioStarted());

        // In fullscreen the chat input is gone. The first back press must leave fullscreen and
        // restore it without finishing; only the later back press finishes.
        activity.findViewById(R.id.live_lesson_video_fullscreen_icon).performClick();
        InputView input = activity.findViewById(R.id.live_lesson_chat_input_layout);
        assertEquals(View.GONE, input.getVisibility());
        activity.onBackPressed();
        assertEquals(View.VISIBLE, input.getVisibility());
        assertFalse(activity.isFinishing());

        input.getInputText().setText("老师好");
        input.getSendButton().performClick();
        Idle.until(() -> toRoom.contains("text:老师好"));

        // The question id varies between runs through nanoTime modulo 100000. The sheet is looked
        // for only among the direct children of live_lesson_main_content.
        room.signal("questionMessage", "{\"id\":" + System.nanoTime() % 100000 + ", \"state\":true, \"options\":[\"A\",\"B\"], \"answer\":[\"A\"]}");
        boolean sheet = false;
        android.view.ViewGroup main = activity.findViewById(R.id.live_lesson_main_content);
        for (int i = 0; i < main.getChildCount(); i++) {
            sheet |= main.getChildAt(i) instanceof AnswerSheetView;
        }
        assertTrue(sheet);

        // Outside fullscreen, back must finish the activity, leave chat102 and the TRTC room, and
        // stop the teacher player (isPlaying 0).
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        Idle.until(() -> !V2TIMManager.getInstance().isInGroup("chat102"));
        assertNull(trtc.getRoom());
        assertEquals(0, teacherPlayer.isPlaying());
        room.close();
    }
}
