/*
 * Drives sign-in end to end against the in-process server. It covers the welcome screen's
 * first-start consent dialog, the login screen's checks and error toasts, and a later start that
 * signs in from a stored encrypted token. It also covers the home screen's upgrade dialog, its
 * tabs, log-out, and being logged out by another device. Before each test the shared server is
 * started once and the "login" preferences are cleared, so consent and token state begin empty.
 * userInfoWithoutData and userInfoUnreadable edit the server's JSON in place to provoke two
 * failure replies. Each test switches them off again because the server is shared.
 */
package com.zallazo.onlyclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.imsdk.v2.V2TIMManager;
import com.zallazo.onlyclass.classhome.HomeActivity;
import com.zallazo.onlyclass.databean.webdata.WebUserLoginInfoBean.DataBean.SchoolBean;
import com.zallazo.onlyclass.login.ClassLoginActivity;
import com.zallazo.onlyclass.login.ViewProtocolActivity;
import com.zallazo.onlyclass.minecenter.SettingActivity;
import com.zallazo.onlyclass.utils.SafetyUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    @Before
    public void server() {
        TestServer.start();
        // commit rather than apply, so the cleared values are written before the test launches any
        // screen.
        prefs().edit().clear().commit();
    }

    /** Opens the app as the launcher does. */
    private static WelcomeActivity launch() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Advances the main-looper clock 300 ms, so tasks the welcome screen posts with a delay up
        // to that length have run before the test inspects it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return welcome;
    }

    /** The server answers the user's info without data: the user's school is one it does not hold. */
    private static void userInfoWithoutData(boolean on) {
        JsonObject user = TestServer.server.data.getAsJsonArray("users").get(0).getAsJsonObject();
        // sid 9 and schools [9] point at a school the server's "schools" list does not hold; false
        // restores sid 1 and schools [1, 2], which the later checks of school id 1 and a
        // two-school list depend on.
        user.addProperty("sid", on ? 9 : 1);
        user.add("schools", JsonParser.parseString(on ? "[9]" : "[1, 2]"));
    }

    /** The user's info is a reply the app cannot read: a school's name is no text. */
    private static void userInfoUnreadable(boolean on) {
        JsonObject school = TestServer.server.data.getAsJsonArray("schools").get(0).getAsJsonObject();
        if (on) {
            school.add("name", new JsonObject());
        } else {
            school.addProperty("name", "第一实验学校");
        }
    }

    private static Intent next(Activity activity) {
        // peek does not remove the intent, so the wait can poll; getNextStartedActivity then
        // removes it, so the next call sees only a later start.
        Idle.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstStartAsksForConsent() {
        WelcomeActivity welcome = launch();
        View dialog = welcome.findViewById(R.id.welcome_dialog_layout);
        // With the preferences cleared, the first launch shows the consent dialog.
        assertEquals(View.VISIBLE, dialog.getVisibility());

        welcome.findViewById(R.id.welcome_dialog_disagree).performClick();
        assertEquals("需要获取您的同意，才可继续使用", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, dialog.getVisibility());
        // "first" defaults to true, so a true value means refusing stored nothing and the dialog
        // stays up.
        assertTrue(prefs().getBoolean("first", true));

        // The coordinates scale with the dialog's laid-out size, so the touch lands at the same
        // relative point on any screen size.
        float x = dialog.getWidth() * 0.6f;
        float y = dialog.getHeight() * 0.515f;
        welcome.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        welcome.findViewById(R.id.welcome_dialog_info).performClick();
        Intent protocol = shadowOf(welcome).getNextStartedActivity();
        assertEquals(ViewProtocolActivity.class.getName(), protocol.getComponent().getClassName());
        assertEquals(ViewProtocolActivity.TYPE_PROTOCOL_SERVICE, protocol.getIntExtra("protocol_type", -1));

        welcome.findViewById(R.id.welcome_dialog_agree).performClick();
        assertEquals(false, prefs().getBoolean("first", true));
        assertEquals(ClassLoginActivity.class.getName(), next(welcome).getComponent().getClassName());
    }

    private static ClassLoginActivity loginScreen(Intent intent) {
        return Robolectric.buildActivity(ClassLoginActivity.class, intent).setup().get();
    }

    @Test
    public void signInRulesAndInputs() {
        ClassLoginActivity login = loginScreen(new Intent(RuntimeEnvironment.getApplication(), ClassLoginActivity.class)
                .putExtra("start type", 10002));
        EditText account = login.findViewById(R.id.login_input_account_et);
        EditText password = login.findViewById(R.id.login_password_input);
        account.setText("13800000001");
        password.setText("123456");
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_input_account_clear_btn).getVisibility());

        login.findViewById(R.id.login_sign_in_btn).performClick();
        assertEquals("请先阅读并同意相关协议", ShadowToast.getTextOfLatestToast());
        // A condition that is already true still runs one final idle pass, so any reply or start
        // that the refused click posted would have happened before the null check.
        Idle.until(() -> true);
        assertNull(shadowOf(login).getNextStartedActivity());

        // Each call toggles the password field: the first gives the visible-password variation
        // within the text class, and the second returns to the hidden password variation.
        login.switchPasswordVisible(new View(login));
        int visible = password.getInputType();
        assertEquals(InputType.TYPE_CLASS_TEXT, visible & InputType.TYPE_MASK_CLASS);
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, visible & InputType.TYPE_MASK_VARIATION);
        login.switchPasswordVisible(new View(login));
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType() & InputType.TYPE_MASK_VARIATION);

        ((android.widget.CheckBox) login.findViewById(R.id.login_check_protocol)).setChecked(true);
        password.setText("654321");
        login.findViewById(R.id.login_sign_in_btn).performClick();
        // With the protocol box checked, the wrong password reaches the server, and its error
        // message is shown as the toast.
        Idle.until(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        login.clearPasswordInput(null);
        assertEquals("", password.getText().toString());
        assertEquals(View.GONE, login.findViewById(R.id.login_input_password_clear_btn).getVisibility());
        password.setText("123456");
        userInfoWithoutData(true);
        login.findViewById(R.id.login_sign_in_btn).performClick();
        // A reply whose data field is missing is reported with this fixed message rather than a
        // server message.
        Idle.until(() -> "remote bean isn't null, but data is null.".equals(ShadowToast.getTextOfLatestToast()));
        userInfoWithoutData(false);
        userInfoUnreadable(true);
        login.findViewById(R.id.login_sign_in_btn).performClick();
        Idle.until(() -> ShadowToast.getTextOfLatestToast().contains("WebUserLoginInfoBean"));
        userInfoUnreadable(false);
        assertNull(shadowOf(login).getNextStartedActivity());
        int uploads = TestServer.server.uploads.getOrDefault("/api/user/device_update", new ArrayList<>()).size();
        login.findViewById(R.id.login_sign_in_btn).performClick();
        Intent home = next(login);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(1, ((SchoolBean) home.getParcelableExtra("current_school")).getId());
        assertEquals(2, home.getParcelableArrayListExtra("school_list").size());
        // A successful sign-in also logs into IM as the user id "1001" and sets the live user
        // signature.
        assertEquals("1001", V2TIMManager.getInstance().getLoginUser());
        assertNotNull(Constants.LIVE_USER_SIG);
        // The stored token is the encrypted form of the token the server issued.
        assertEquals(Constants.LIVE_TOKEN, SafetyUtils.decrypt(prefs().getString("token", "")));
        // The device upload arrives after the home screen starts, so it is awaited separately.
        Idle.until(() -> TestServer.server.uploads.getOrDefault("/api/user/device_update", new ArrayList<>()).size() > uploads);

        login.clearAccoutInput(null);
        assertEquals("", account.getText().toString());
    }

    @Test
    public void laterStartSignsInWithTheStoredToken() {
        TestServer.signIn("13800000001", "123456");
        // first=false skips the consent dialog, and the token is stored encrypted, as the login
        // screen stores it.
        prefs().edit().putBoolean("first", false).putString("token", SafetyUtils.encryptToken(Constants.LIVE_TOKEN))
                .putString("identifier", "1001").putString("name", "李同学").commit();
        WelcomeActivity welcome = launch();
        Intent home = next(welcome);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // A start from the stored token asks the home screen to check the version, and it fetches
        // the user's school name from the server.
        assertTrue(home.getBooleanExtra("need_requset_version_info", false));
        assertEquals("第一实验学校", ((SchoolBean) home.getParcelableExtra("current_school")).getName());
        userInfoWithoutData(true);
        // Each failing user-info reply sends a later start to the login screen instead of home.
        assertEquals(ClassLoginActivity.class.getName(), next(launch()).getComponent().getClassName());
        userInfoWithoutData(false);
        userInfoUnreadable(true);
        assertEquals(ClassLoginActivity.class.getName(), next(launch()).getComponent().getClassName());
        userInfoUnreadable(false);

        // A token the server never issued is refused, and the start falls back to the login
        // screen.
        prefs().edit().putString("token", SafetyUtils.encryptToken("refused-token")).commit();
        WelcomeActivity refused = launch();
        assertEquals(ClassLoginActivity.class.getName(), next(refused).getComponent().getClassName());
    }

    @Test
    public void homeTabsUpgradeKickAndLogOut() {
        TestServer.signIn("13800000001", "123456");
        com.zallazo.liveroom.core.impl.LiveRoomManagerImpl.getInstance().init(RuntimeEnvironment.getApplication(), "prod");
        V2TIMManager.getInstance().login("1001", "1001.sig", null);
        com.google.gson.JsonObject version = TestServer.server.data.getAsJsonObject("version");
        // Setting the server's version to 0.5.0 makes the home screen's version check show the
        // upgrade dialog.
        version.addProperty("version", "0.5.0");
        ArrayList<SchoolBean> schools = new ArrayList<>();
        schools.add(new SchoolBean(1, "第一实验学校"));
        schools.add(new SchoolBean(2, "第二实验学校"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("need_requset_version_info", true)
                .putExtra("current_school", new SchoolBean(1, "第一实验学校"))
                .putParcelableArrayListExtra("school_list", schools);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        Idle.until(() -> home.findViewById(R.id.version_upgrade_content) != null);
        assertEquals("修复了一些问题", ((TextView) home.findViewById(R.id.version_upgrade_content)).getText().toString());
        home.findViewById(R.id.version_upgrade_close).performClick();
        // Closing removes the dialog's view from the screen.
        assertNull(home.findViewById(R.id.version_upgrade_content));

        // forceUpdate 1 hides the close button, and back does not dismiss the dialog.
        version.addProperty("forceUpdate", 1);
        HomeActivity forced = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        Idle.until(() -> forced.findViewById(R.id.version_upgrade_content) != null);
        assertEquals(View.GONE, forced.findViewById(R.id.version_upgrade_close).getVisibility());
        forced.onBackPressed();
        assertTrue("a forced upgrade cannot be closed", forced.findViewById(R.id.version_upgrade_content) != null);
        // With version 0.4.100 the login screen also shows the upgrade dialog, so its version
        // check does not depend on the home screen.
        version.addProperty("version", "0.4.100");
        ClassLoginActivity upgrade = loginScreen(new Intent(RuntimeEnvironment.getApplication(), ClassLoginActivity.class));
        Idle.until(() -> upgrade.findViewById(R.id.version_upgrade_content) != null);
        // Puts the server's version data back, since the same server serves later tests.
        version.addProperty("version", "0.4.33");
        version.addProperty("forceUpdate", 0);

        // The course tab is selected when the home screen opens.
        assertTrue(home.findViewById(R.id.class_browser_title).isSelected());
        home.findViewById(R.id.mine_tab_layout).performClick();
        Idle.until(() -> home.findViewById(R.id.minecenter_user_name) != null);
        assertTrue(home.findViewById(R.id.mine_browser_title).isSelected());
        assertEquals("第一实验学校", ((TextView) home.findViewById(R.id.minecenter_user_current_school_name)).getText().toString());
        home.findViewById(R.id.minecenter_setting_layout).performClick();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        // Result code 1 from the settings screen makes home start the login screen with start type
        // 10002 and finish itself.
        shadowOf(home).receiveResult(settings, 1, null);
        Intent loggedOut = shadowOf(home).getNextStartedActivity();
        assertEquals(ClassLoginActivity.class.getName(), loggedOut.getComponent().getClassName());
        assertEquals(10002, loggedOut.getIntExtra("start type", 0));
        assertTrue(home.isFinishing());

        HomeActivity again = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        again.findViewById(R.id.course_tab_layout).performClick();
        assertTrue(again.findViewById(R.id.class_browser_title).isSelected());
        // A second manager instance logging in with the same user id acts as another device; home
        // answers with a login start of type 10001, and a login screen opened with that intent
        // shows the kicked-off toast.
        new V2TIMManager().login("1001", "1001.sig", null);
        Intent kicked = next(again);
        assertEquals(10001, kicked.getIntExtra("start type", 0));
        loginScreen(kicked);
        assertEquals("您的帐号已在其它终端登录！", ShadowToast.getTextOfLatestToast());
    }
}
