/*
 * Robolectric tests of the group chat screen. Setup signs a student and a second "teacher" IM
 * client into one group, then hosts a ChatView wired to a GroupChatPresenter inside a bare
 * activity. Teacher messages arrive as rows, which row() forces into existence by measuring and
 * laying out the list. The tests check text, card and mute rows, a card click that opens
 * UrlWebActivity, and that page's back and forward history. Each wait for asynchronous work goes
 * through Idle.until with the condition the step needs.
 */
package com.tencent.qcloud.tuikit.tuichat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.GroupInfo;
import com.tencent.qcloud.tuikit.tuichat.presenter.GroupChatPresenter;
import com.tencent.qcloud.tuikit.tuichat.ui.view.ChatView;
import com.tencent.qcloud.tuikit.tuichat.ui.view.input.InputView;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder.CardMessageHolder;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder.MessageTextHolder;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder.MuteMessageHolder;
import com.zallazo.liveroom.core.impl.LiveRoomManagerImpl;
import com.zallazo.onlyclass.Idle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClassroomChatTest {
    private static final String GROUP = "chat101";

    private AppCompatActivity activity;
    private ChatView chatView;
    private V2TIMManager teacher;
    private final List<String> cardClicks = new ArrayList<>();

    @Before
    public void openChat() {
        LiveRoomManagerImpl.getInstance().init(RuntimeEnvironment.getApplication(), "prod");
        V2TIMManager.getInstance().login("1001", "1001.sig", null);
        V2TIMManager.getInstance().joinGroup(GROUP, "", null);
        teacher = new V2TIMManager();
        teacher.login("9001", "9001.sig", null);
        teacher.joinGroup(GROUP, "", null);
        // Waits until the teacher's join has taken effect, so the teacher's sends in every test
        // reach a group it belongs to.
        Idle.until(() -> teacher.isInGroup(GROUP));

        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        chatView = new ChatView(activity);
        activity.setContentView(chatView);
        GroupInfo info = new GroupInfo();
        info.setType(2);
        info.setId(GROUP);
        chatView.initDefault();
        GroupChatPresenter presenter = new GroupChatPresenter();
        presenter.initListener();
        chatView.setPresenter(presenter);
        // The same GroupInfo goes to the presenter and the view, so both address the group the two
        // clients joined.
        presenter.setGroupInfo(info);
        // Each card click is recorded as "id:type", for example "7:quiz" for the card in
        // cardMessageShowsAndOpensItsPage.
        presenter.setCardClickListener((id, type) -> cardClicks.add(id + ":" + type));
        chatView.setChatInfo(info);
    }

    private void teacherSends(V2TIMMessage message) {
        // The receiver is null and the group id is set, so this sends a group message that the
        // student's ChatView receives.
        teacher.getClientMessageManager().sendMessage(message, null, GROUP, 0, false, null, null);
    }

    private RecyclerView.ViewHolder row(int position) {
        RecyclerView list = chatView.getMessageLayout();
        // Waits until the adapter holds the row, because messages arrive asynchronously.
        Idle.until(() -> list.getAdapter().getItemCount() > position);
        // A RecyclerView creates no view holders until it is measured and laid out. This explicit
        // 1000 by 2000 pass lets findViewHolderForAdapterPosition return the row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position);
    }

    private String text(int position) {
        // The cast fails unless the row at that position is a text message holder.
        return ((MessageTextHolder) row(position)).msgBodyText.getText().toString();
    }

    @Test
    public void textGoesBothWaysAndMutedInputSendsNothing() {
        List<String> teacherReceived = new ArrayList<>();
        teacher.getClientMessageManager().addAdvancedMsgListener(new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(V2TIMMessage msg) {
                teacherReceived.add(msg.getSender() + ":" + msg.getTextElem().getText());
            }
        });
        InputView input = chatView.getInputLayout();
        input.getInputText().setText("老师好");
        input.getSendButton().performClick();
        Idle.until(() -> !teacherReceived.isEmpty());
        assertEquals("1001:老师好", teacherReceived.get(0));
        assertEquals("老师好", text(0));

        // With the input muted, the second send must not reach the teacher, so the received count
        // stays at 1.
        input.setMute(true);
        input.getInputText().setText("还在吗");
        input.getSendButton().performClick();
        Idle.until(() -> true);
        assertEquals(1, teacherReceived.size());

        teacherSends(teacher.getClientMessageManager().createTextMessage("同学们好"));
        // The teacher's message lands as row 1, after the student's own message at row 0.
        assertEquals("同学们好", text(1));
    }

    @Test
    public void cardMessageShowsAndOpensItsPage() {
        // This card JSON has businessID "card". The holder shows its title and btnText. The cover
        // file does not exist, so the wait for a drawable passes only if the holder still sets
        // some image.
        String card = "{\"businessID\":\"card\",\"id\":7,\"type\":\"quiz\",\"title\":\"随堂测验\",\"btnText\":\"去作答\","
                + "\"coverImage\":\"file:///no/such/cover.png\",\"jumpUrl\":\"https://quiz.school.example/7\"}";
        teacherSends(teacher.getClientMessageManager().createCustomMessage(card.getBytes(StandardCharsets.UTF_8), "", "".getBytes()));
        RecyclerView.ViewHolder holder = row(0);
        assertTrue(holder instanceof CardMessageHolder);
        assertEquals("随堂测验", ((TextView) holder.itemView.findViewById(R.id.im_custom_message_title)).getText().toString());
        assertEquals("去作答", ((TextView) holder.itemView.findViewById(R.id.im_custom_message_tip)).getText().toString());
        ImageView photo = holder.itemView.findViewById(R.id.im_custom_message_photo);
        Idle.until(() -> photo.getDrawable() != null);

        ((CardMessageHolder) holder).msgContentFrame.performClick();
        assertEquals("7:quiz", cardClicks.get(0));
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UrlWebActivity.class.getName(), page.getComponent().getClassName());
        // Builds the started intent into a real activity to check that it loads the jumpUrl into
        // its WebView.
        UrlWebActivity web = Robolectric.buildActivity(UrlWebActivity.class, page).setup().get();
        assertEquals("https://quiz.school.example/7", shadowOf((WebView) web.findViewById(R.id.url_web_webview)).getLastLoadedUrl());

        // A row of a card without button text, reused for the card with one, shows the text.
        String plain = "{\"businessID\":\"card\",\"id\":6,\"type\":\"quiz\",\"title\":\"课前预习\","
                + "\"coverImage\":\"file:///no/such/cover.png\",\"jumpUrl\":\"https://quiz.school.example/6\"}";
        teacherSends(teacher.getClientMessageManager().createCustomMessage(plain.getBytes(StandardCharsets.UTF_8), "", "".getBytes()));
        RecyclerView.ViewHolder reused = row(1);
        TextView tip = reused.itemView.findViewById(R.id.im_custom_message_tip);
        // The card without btnText arrives as row 1 with its tip INVISIBLE. Rebinding that holder
        // to position 0 must turn the tip back to VISIBLE, not just change its text.
        assertEquals(View.INVISIBLE, tip.getVisibility());
        ((RecyclerView.Adapter) chatView.getMessageLayout().getAdapter()).bindViewHolder(reused, 0);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("去作答", tip.getText().toString());
    }

    @Test
    public void muteMessageShowsItsTip() {
        // A custom message with businessID "mute" is shown by MuteMessageHolder, with its text
        // field as the tip.
        String mute = "{\"businessID\":\"mute\",\"text\":\"老师开启了全员禁言\"}";
        teacherSends(teacher.getClientMessageManager().createCustomMessage(mute.getBytes(StandardCharsets.UTF_8), "", "".getBytes()));
        RecyclerView.ViewHolder holder = row(0);
        assertTrue(holder instanceof MuteMessageHolder);
        assertEquals("老师开启了全员禁言", ((TextView) holder.itemView.findViewById(R.id.chat_mute_tv)).getText().toString());
    }

    @Test
    public void urlPageFollowsItsHistory() {
        // The activity takes the page address from the "url" extra and loads it on setup.
        UrlWebActivity web = Robolectric.buildActivity(UrlWebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UrlWebActivity.class).putExtra("url", "https://a.school.example/1"))
                .setup().get();
        WebView webView = web.findViewById(R.id.url_web_webview);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("https://a.school.example/1", shadow.getLastLoadedUrl());
        // Two history entries are pushed, so the page has an entry to go back to. The second entry
        // is the current one.
        shadow.pushEntryToHistory("https://a.school.example/1");
        shadow.pushEntryToHistory("https://a.school.example/2");
        assertTrue(webView.canGoBack());
        // Going back from the second entry leaves the first, with nothing before it and the second
        // ahead.
        web.onGoBackClick(null);
        assertFalse(webView.canGoBack());
        assertTrue(webView.canGoForward());
        // Going forward returns to the second entry, so back is possible again.
        web.onForwardClick(null);
        assertTrue(webView.canGoBack());
        assertNotNull(web.findViewById(R.id.url_web_forward).getBackground());
    }
}
