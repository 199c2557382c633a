/*
 * Runs InteractActivity for lesson 101 inside a Classroom and checks how it answers the teacher's
 * signals and the student's own clicks. Before each test, a listener on room.teacher collects each
 * custom message the student sends into toTeacher, and the activity is entered with intent data of
 * type 1. After each test, room.close tears it down. Tests drive the activity by calling its click
 * handlers or room.signal, then read state back from the TRTC and board objects held by the
 * LiveRoomManagerImpl singleton. lastToTeacher and find let assertions wait for an outgoing
 * message or locate a view of a given class anywhere in a tree.
 */
package com.zallazo.liveroom.interactlesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.tuichat.ui.view.ChatView;
import com.tencent.teduboard.TEduBoardController;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.zallazo.liveroom.Classroom;
import com.zallazo.liveroom.LiveRoomConstants;
import com.zallazo.liveroom.R;
import com.zallazo.liveroom.core.impl.LiveRoomManagerImpl;
import com.zallazo.liveroom.widget.LiveVideoRootView;
import com.zallazo.onlyclass.Idle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InteractClassTest {
    private Classroom room;
    private InteractActivity activity;
    /**
     * Each entry is the custom element's extension, a space, then its data, both decoded as UTF-8.
     * Messages without a custom element are not recorded, and only the newest entry is ever read,
     * through lastToTeacher.
     */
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
        // The listener is added before entering, so messages sent while the activity starts are
        // captured as well.
        activity = room.enter(InteractActivity.class, room.intentData(1));
    }

    @org.junit.After
    public void close() {
        room.close();
    }

    /**
     * Looked up from the singleton on every call rather than kept in a field.
     */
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
        // The board's render view must be a direct child of board_view_container, not of a nested
        // view.
        ViewGroup main = activity.findViewById(R.id.board_view_container);
        assertEquals(main, board().getBoardRenderView().getParent());

        // The chat view is searched for only among combine_view's direct children, not deeper.
        activity.onChatClick(activity.findViewById(R.id.room_im_btn));
        ViewGroup combine = activity.findViewById(R.id.combine_view);
        boolean chatShown = false;
        for (int i = 0; i < combine.getChildCount(); i++) {
            chatShown |= combine.getChildAt(i) instanceof ChatView;
        }
        assertTrue(chatShown);
    }

    /**
     * Depth-first search that checks the root before its children and returns the first view of
     * the given type. It returns null when there is none, which tests use to assert that a view
     * was removed.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Gives the drawable resource id the background was created from, as recorded by Robolectric's
     * shadow, so it can be compared with an R.drawable constant.
     */
    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * Builds this student's member JSON for a stageMessage. Only onStage, mic and camera vary;
     * userId is always 1001, and every other field is fixed.
     */
    private static String me(boolean onStage, boolean mic, boolean camera) {
        return "{\"name\":\"李同学\", \"userId\":1001, \"onStage\":" + onStage + ", \"mic\":" + mic + ", \"camera\":" + camera
                + ", \"voiceOff\":false, \"board\":false, \"role\":\"STUDENT\", \"favourCount\":0, \"isHand\":false}";
    }

    /**
     * Waits until the newest collected entry starts with the given extension, then returns that
     * whole entry. An older matching entry followed by a different one does not satisfy the wait.
     */
    private String lastToTeacher(String extension) {
        Idle.until(() -> !toTeacher.isEmpty() && toTeacher.get(toTeacher.size() - 1).startsWith(extension));
        return toTeacher.get(toTeacher.size() - 1);
    }

    @Test
    public void handStageAndMicFollowTheTeacher() {
        View hand = activity.findViewById(R.id.room_hand_btn);
        // The hand button toggles. The first click sends isHand true and shows the clicked
        // drawable; the second sends false and restores the plain one.
        activity.onHandClick(hand);
        assertTrue(lastToTeacher("handMessage").contains("\"isHand\":true"));
        assertEquals(R.drawable.class_room_hand_clicked, background(hand));
        activity.onHandClick(hand);
        assertTrue(lastToTeacher("handMessage").contains("\"isHand\":false"));
        assertEquals(R.drawable.class_room_hand, background(hand));

        // Going on stage with mic and camera on must start a local preview bound to user 1001,
        // start local audio, and turn the hand button to its notice drawable.
        room.signal("stageMessage", me(true, true, true));
        assertNotNull(trtc().getLocalPreview());
        assertEquals("1001", trtc().getLocalPreview().getUserId());
        assertTrue(trtc().isLocalAudioStarted());
        assertEquals(R.drawable.class_room_hand_notice, background(hand));

        // Both micMessage and allMuteMic switch local audio. Each mute is followed by an unmute
        // that must restore it.
        room.signal("micMessage", "{\"userId\":1001, \"mic\":false}");
        assertFalse(trtc().isLocalAudioStarted());
        room.signal("micMessage", "{\"userId\":1001, \"mic\":true}");
        assertTrue(trtc().isLocalAudioStarted());
        room.signal("allMuteMic", "{\"isAllMute\":true}");
        assertFalse(trtc().isLocalAudioStarted());
        room.signal("allMuteMic", "{\"isAllMute\":false}");
        assertTrue(trtc().isLocalAudioStarted());
        // Staying on stage with mic and camera off removes the preview and stops audio. Leaving
        // the stage keeps both off and resets the hand drawable.
        room.signal("stageMessage", me(true, false, false));
        assertNull(trtc().getLocalPreview());
        assertFalse(trtc().isLocalAudioStarted());

        room.signal("stageMessage", me(false, false, false));
        assertNull(trtc().getLocalPreview());
        assertFalse(trtc().isLocalAudioStarted());
        assertEquals(R.drawable.class_room_hand, background(hand));

        // A member keeps the one tile bound to them, though an earlier tile has been freed.
        LiveVideoRootView tiles = find(activity.getWindow().getDecorView(), LiveVideoRootView.class);
        TXCloudVideoView first = tiles.onMemberEnter("2001");
        TXCloudVideoView second = tiles.onMemberEnter("2002");
        tiles.onMemberLeave("2001");
        assertSame(second, tiles.onMemberEnter("2002"));
        assertSame(first, tiles.onMemberEnter("2003"));
    }

    @Test
    public void boardToolsReachTheBoard() {
        // Drawing is off until a boardMessage grants it to user 1001, and that grant also shows
        // the draw button.
        assertFalse(board().isDrawEnable());
        room.signal("boardMessage", "{\"userId\":1001, \"board\":true}");
        assertTrue(board().isDrawEnable());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.room_draw_btn).getVisibility());

        // Each choice first opens its popup through the handler, then clicks an option inside it.
        // The thick pen option must set brush thin to 320, red must give colour red 255 and green
        // 0, and the big text option sets text size 768.
        activity.onDrawTypeClick(activity.findViewById(R.id.room_draw_btn));
        activity.findViewById(R.id.tool_pen_btn).performClick();
        assertEquals(TEduBoardController.TEduBoardToolType.TEDU_BOARD_TOOL_TYPE_PEN, board().getToolType());
        activity.onDrawSizeClick(activity.findViewById(R.id.room_draw_size));
        activity.findViewById(R.id.pen_size_thick).performClick();
        activity.findViewById(R.id.pen_color_red).performClick();
        assertEquals(320, board().getBrushThin());
        assertEquals(255, board().getBrushColor().red);
        assertEquals(0, board().getBrushColor().green);

        activity.onDrawTypeClick(activity.findViewById(R.id.room_draw_btn));
        activity.findViewById(R.id.tool_text_btn).performClick();
        assertEquals(TEduBoardController.TEduBoardToolType.TEDU_BOARD_TOOL_TYPE_TEXT, board().getToolType());
        activity.onDrawSizeClick(activity.findViewById(R.id.room_draw_size));
        activity.findViewById(R.id.text_size_big).performClick();
        assertEquals(768, board().getTextSize());

        room.signal("boardMessage", "{\"userId\":1001, \"board\":false}");
        assertFalse(board().isDrawEnable());
    }

    @Test
    public void praiseGoesToTheTeacherAndComesBack() {
        // Calls the TRTC listener directly, as if teacher 9001 entered and published video; the
        // praise button must then be visible and 9001 must have a remote view.
        trtc().getListener().onRemoteUserEnterRoom("9001");
        trtc().getListener().onUserVideoAvailable("9001", true);
        Idle.until(() -> true);
        View praise = activity.findViewById(R.id.room_teacher_praise_btn);
        assertEquals(View.VISIBLE, praise.getVisibility());
        assertNotNull(trtc().getRemoteView("9001"));

        // The server's count is read before the click, so the check holds whatever count earlier
        // runs left. The sent message and the tile label must both carry before + 1, the label as
        // "x" followed by that number.
        int before = TestServerLessons.favourCount(101, "9001");
        activity.onTeacherPraiseClick(praise);
        String sent = lastToTeacher("praiseMessage");
        assertEquals(before + 1, TestServerLessons.favourCount(101, "9001"));
        assertTrue(sent, sent.contains("\"favourCount\":" + (before + 1)));
        View tile = (View) trtc().getRemoteView("9001").getParent();
        assertEquals("x" + (before + 1), ((TextView) tile.findViewById(R.id.video_praise_num)).getText().toString());

        // A praiseMessage to this student must add an ImageView with a running AnimationDrawable
        // to board_view_container. The loop keeps the last ImageView child it finds.
        room.signal("praiseMessage", "{\"userId\":\"1001\", \"favourCount\":3}");
        android.widget.ImageView animation = null;
        ViewGroup main = activity.findViewById(R.id.board_view_container);
        for (int i = 0; i < main.getChildCount(); i++) {
            if (main.getChildAt(i) instanceof android.widget.ImageView) {
                animation = (android.widget.ImageView) main.getChildAt(i);
            }
        }
        assertNotNull(animation);
        assertTrue(((android.graphics.drawable.AnimationDrawable) animation.getDrawable()).isRunning());
    }

    @Test
    public void classroomActionsShowAndAnswer() {
        ViewGroup main = activity.findViewById(R.id.board_view_container);
        // The id is System.nanoTime() modulo 100000, so it varies between runs; re-sending the
        // same id below must not show the sheet again.
        String question = "{\"id\":" + (System.nanoTime() % 100000) + ", \"state\":true, \"options\":[\"A\",\"B\",\"C\"], \"answer\":[\"B\"]}";
        room.signal("questionMessage", question);
        com.zallazo.liveroom.interactaction.AnswerSheetView sheet = find(main, com.zallazo.liveroom.interactaction.AnswerSheetView.class);
        assertNotNull(sheet);
        androidx.recyclerview.widget.RecyclerView options = sheet.findViewById(R.id.answer_sheet_options);
        // measure and layout give the RecyclerView a size so it lays out its view holders; without
        // them, findViewHolderForAdapterPosition finds none. Position 1 is option B, the correct
        // answer.
        options.measure(0, 0);
        options.layout(0, 0, 600, 200);
        assertEquals(3, options.getAdapter().getItemCount());
        options.findViewHolderForAdapterPosition(1).itemView.performClick();
        sheet.findViewById(R.id.answer_sheet_submit).performClick();
        String answer = lastToTeacher("answerMessage");
        assertTrue(answer, answer.contains("[\"B\"]") && answer.contains("\"userId\":1001"));
        // Submitting replaces the sheet with a result view. That view is removed by hand before
        // the same question is sent again.
        assertNull(find(main, com.zallazo.liveroom.interactaction.AnswerSheetView.class));
        com.zallazo.liveroom.interactaction.AnswerResultView result = find(main, com.zallazo.liveroom.interactaction.AnswerResultView.class);
        assertEquals("恭喜你，答对了～", ((TextView) result.findViewById(R.id.answer_result_message)).getText().toString());
        main.removeView(result);
        room.signal("questionMessage", question);
        assertNull("an answered question is not shown again", find(main, com.zallazo.liveroom.interactaction.AnswerSheetView.class));

        // The rush view starts with its ready text. The test waits for text_3 to become visible
        // before clicking, and the click must send a rushAnswerMessage containing 1001. State 1
        // shows the winner's name, and state 2 detaches the view.
        room.signal("rushQuestionMessage", "{\"state\":0, \"second\":1}");
        com.zallazo.liveroom.interactaction.RushQuestionView rush = find(main, com.zallazo.liveroom.interactaction.RushQuestionView.class);
        assertEquals("准备抢答", ((TextView) rush.findViewById(R.id.rush_question_text_1)).getText().toString());
        View rushNow = rush.findViewById(R.id.rush_question_text_3);
        Idle.until(() -> rushNow.getVisibility() == View.VISIBLE);
        rush.performClick();
        assertTrue(lastToTeacher("rushAnswerMessage").contains("1001"));
        room.signal("rushQuestionMessage", "{\"state\":1, \"userName\":\"赵同学\"}");
        assertEquals("赵同学", ((TextView) rush.findViewById(R.id.rush_question_text_2)).getText().toString());
        room.signal("rushQuestionMessage", "{\"state\":2}");
        assertNull(rush.getParent());

        room.signal("diceMessage", "{\"state\":true, \"number\":4}");
        assertNotNull(find(main, com.zallazo.liveroom.interactaction.DiceAnimateView.class));

        // The timer must show 5 in its seconds unit and then count down to 4.
        room.signal("timerMessage", "{\"state\":true, \"time\":5}");
        com.zallazo.liveroom.interactaction.AnswerTimerView timer = find(main, com.zallazo.liveroom.interactaction.AnswerTimerView.class);
        TextView seconds = timer.findViewById(R.id.answer_timer_second_unit);
        assertEquals("5", seconds.getText().toString());
        Idle.until(() -> "4".equals(seconds.getText().toString()));

        room.signal("announcementMessage", "{\"announcementContent\":\"下课后请交作业\"}");
        assertEquals("下课后请交作业", ((TextView) activity.findViewById(R.id.notice_content_tv)).getText().toString());
    }

    @Test
    public void chatMuteAndClassBegin() {
        com.tencent.qcloud.tuikit.tuichat.ui.view.input.InputView input = find(activity.findViewById(R.id.combine_view).getRootView(),
                com.tencent.qcloud.tuikit.tuichat.ui.view.input.InputView.class);
        // A MuteChat for this user must mute the input, and an allMuteChat with muteAllMembers
        // false must unmute it.
        activity.onChatClick(activity.findViewById(R.id.room_im_btn));
        ChatView chat = find(activity.findViewById(R.id.combine_view), ChatView.class);
        assertFalse(chat.getInputLayout().isMute());
        room.signal("MuteChat", "{\"userId\":1001, \"voiceOff\":true}");
        assertTrue(chat.getInputLayout().isMute());
        room.signal("allMuteChat", "{\"muteAllMembers\":false}");
        assertFalse(chat.getInputLayout().isMute());

        TextView elapsed = activity.findViewById(R.id.left_time_tv);
        // A classNotice true starts the elapsed count, and a second one must restart it at zero.
        // After classNotice false, the text is captured and compared 1.5 s later; a counter still
        // running would have changed it.
        room.signal("classNotice", "{\"classNotice\":true}");
        Idle.until(() -> elapsed.getText().toString().startsWith("已开课"));
        Idle.until(() -> elapsed.getText().toString().equals("已开课  00:00:01"));
        room.signal("classNotice", "{\"classNotice\":true}");
        Idle.until(() -> elapsed.getText().toString().equals("已开课  00:00:00"));
        room.signal("classNotice", "{\"classNotice\":false}");
        String stopped = elapsed.getText().toString();
        long end = System.currentTimeMillis() + 1500;
        Idle.until(() -> System.currentTimeMillis() > end);
        assertEquals("a repeated begin left one count, which the end stopped", stopped, elapsed.getText().toString());
    }

    @Test
    public void breakoutRoomAndBack() {
        // The teacher joins group 208 first, so its later endRoom message to that group can reach
        // the student.
        room.teacher.joinGroup("208", "", null);
        // The breakout room's detail fails once (the server refuses it) and is asked again.
        String token = LiveRoomConstants.TOKEN;
        LiveRoomConstants.TOKEN = "refused";
        room.signal("switchRoom", "[{\"toRoomId\":\"208\", \"toRoomMembers\":[\"1001\"]}]");
        Idle.until(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("getLessonDetail onFailure")));
        LiveRoomConstants.TOKEN = token;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Idle.until(() -> trtc().getRoom() != null && trtc().getRoom().roomId == 208);
        Idle.until(() -> V2TIMManager.getInstance().isInGroup("chat208"));
        assertTrue(V2TIMManager.getInstance().isInGroup("208"));
        // After the switch, the student must be in 208 and chat208, out of 101, and
        // LiveRoomConstants.ROOM_ID must be 208.
        assertFalse(V2TIMManager.getInstance().isInGroup("101"));
        assertEquals(208, LiveRoomConstants.ROOM_ID);

        V2TIMManager teacher = room.teacher;
        // An endRoom custom message from the teacher to group 208 with toRoomId 101 must bring the
        // student back to TRTC room 101 and chat101, and out of 208.
        teacher.getClientMessageManager().sendMessage(teacher.getClientMessageManager().createCustomMessage(
                "{\"toRoomId\":\"101\"}".getBytes(StandardCharsets.UTF_8), "", "endRoom".getBytes(StandardCharsets.UTF_8)),
                null, "208", 0, false, null, null);
        Idle.until(() -> trtc().getRoom() != null && trtc().getRoom().roomId == 101);
        Idle.until(() -> V2TIMManager.getInstance().isInGroup("chat101"));
        assertFalse(V2TIMManager.getInstance().isInGroup("208"));
    }

    @Test
    public void quitLeavesAndAsksForFeedback() {
        // Quitting is called with a null view. It must leave the TRTC room and both groups and
        // finish the activity, and without feedback in the intent data, no activity is started.
        activity.onQuitClassClick(null);
        Idle.until(() -> !V2TIMManager.getInstance().isInGroup("chat101"));
        assertNull(trtc().getRoom());
        assertFalse(V2TIMManager.getInstance().isInGroup("101"));
        assertTrue(activity.isFinishing());
        assertNull("no feedback page for a lesson without feedback", shadowOf(activity).getNextStartedActivity());

        // A second entry with needFeedback 1 and a feedback URL must start FeedBackActivity on
        // back press. Its WebView loads that URL with id 101, userId 1001 and a token appended as
        // query parameters.
        com.zallazo.liveroom.databean.webdata.WebIntentData data = room.intentData(1);
        data.setNeedFeedback(1);
        data.setRoomFeedbackUrl("https://feedback.school.example/form");
        InteractActivity second = room.enter(InteractActivity.class, data);
        second.onBackPressed();
        android.content.Intent feedback = shadowOf(second).getNextStartedActivity();
        assertEquals(com.zallazo.liveroom.feedback.FeedBackActivity.class.getName(), feedback.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<com.zallazo.liveroom.feedback.FeedBackActivity> pageScreen =
                org.robolectric.Robolectric.buildActivity(com.zallazo.liveroom.feedback.FeedBackActivity.class, feedback).setup();
        com.zallazo.liveroom.feedback.FeedBackActivity page = pageScreen.get();
        android.webkit.WebView web = page.findViewById(R.id.feed_back_web_view);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://feedback.school.example/form?id=101&userId=1001&token="));
        // The page as the user left it (here moved on to its next step) stays after a switch away.
        web.loadUrl("https://feedback.school.example/form#step2");
        // Cycling the page through pause, stop, restart, start and resume must not reload the
        // first URL; the last loaded URL stays the step2 one.
        pageScreen.pause().stop().restart().start().resume();
        assertEquals("https://feedback.school.example/form#step2", shadowOf(web).getLastLoadedUrl());
        // The page registers a JavaScript interface named nativeBridge, and a closeView message
        // posted through it must finish the page.
        Object bridge = shadowOf(web).getJavascriptInterface("nativeBridge");
        ((com.zallazo.liveroom.feedback.JavaScriptInterface) bridge).postMessage("closeView", "");
        Idle.until(page::isFinishing);
    }
}
