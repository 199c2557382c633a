package com.zallazo.liveroom.interactlesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.tuichat.ui.view.ChatView;
import com.tencent.teduboard.TEduBoardController;
import com.tencent.trtc.TRTCCloud;
import com.zallazo.liveroom.Classroom;
import com.zallazo.liveroom.LiveRoomConstants;
import com.zallazo.liveroom.R;
import com.zallazo.liveroom.core.impl.LiveRoomManagerImpl;
import com.zallazo.onlyclass.Idle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InteractClassTest {
    private Classroom room;
    private InteractActivity activity;
    private final List<String> toTeacher = new ArrayList<>();

    @Before
    public void enter() {
        room = new Classroom(101);
        room.teacher.getClientMessageManager().addAdvancedMsgListener(new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(V2TIMMessage msg) {
                if (msg.getCustomElem() != null) {
                    toTeacher.add(new String(msg.getCustomElem().getExtension(), StandardCharsets.UTF_8) + " "
                            + new String(msg.getCustomElem().getData(), StandardCharsets.UTF_8));
                }
            }
        });
        activity = room.enter(InteractActivity.class, room.intentData(1));
    }

    private TRTCCloud trtc() {
        return LiveRoomManagerImpl.getInstance().getTRTCClound();
    }

    private TEduBoardController board() {
        return LiveRoomManagerImpl.getInstance().getBoardController();
    }

    @Test
    public void entersTheRoomWithBoardAndChat() {
        assertEquals(101, trtc().getRoom().roomId);
        assertTrue(V2TIMManager.getInstance().isInGroup("101"));
        assertTrue(V2TIMManager.getInstance().isInGroup("chat101"));
        assertEquals("互动课：分数的认识", ((TextView) activity.findViewById(R.id.room_title_tv)).getText().toString());
        ViewGroup main = activity.findViewById(R.id.board_view_container);
        assertEquals(main, board().getBoardRenderView().getParent());

        activity.onChatClick(activity.findViewById(R.id.room_im_btn));
        ViewGroup combine = activity.findViewById(R.id.combine_view);
        boolean chatShown = false;
        for (int i = 0; i < combine.getChildCount(); i++) {
            chatShown |= combine.getChildAt(i) instanceof ChatView;
        }
        assertTrue(chatShown);
    }
}
