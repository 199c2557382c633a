/*
 * Robolectric tests for the account screens and the server state behind them. They cover changing
 * the password from settings, switching school, what the Mine fragment shows and which screen each
 * of its rows opens, logging out, and the pages that the protocol and courseware preview screens
 * load. Screens are chained by reading the next started intent with getNextStartedActivity,
 * building the next activity from that intent, and handing results back with receiveResult. Two
 * tests change the signed-in account on TestServer, one its password and one its school, and both
 * set the value back before they end.
 */
package com.zallazo.onlyclass.minecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zallazo.onlyclass.Constants;
import com.zallazo.onlyclass.DataManager;
import com.zallazo.onlyclass.Idle;
import com.zallazo.onlyclass.R;
import com.zallazo.onlyclass.TestServer;
import com.zallazo.onlyclass.classhome.HomeActivity;
import com.zallazo.onlyclass.databean.webdata.WebUserLoginInfoBean;
import com.zallazo.onlyclass.databean.webdata.WebUserLoginInfoBean.DataBean.SchoolBean;
import com.zallazo.onlyclass.login.ViewProtocolActivity;
import com.zallazo.onlyclass.ware.CourseWareUtils;
import com.zallazo.onlyclass.ware.WarePreViewActivity;
import com.zallazo.onlyclass.widget.flowlayout.TagFlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class MineCenterTest {

    /**
     * Runs before every test and signs in the fixed account with password "123456", so any test
     * that changes that password must restore it.
     */
    @Before
    public void signIn() {
        TestServer.signIn("13800000001", "123456");
    }

    /**
     * The list order matters to the tests: child 0 of the school list view is school 1 and child 1
     * is school 2.
     */
    private static ArrayList<SchoolBean> schools() {
        ArrayList<SchoolBean> schools = new ArrayList<>();
        schools.add(new SchoolBean(1, "第一实验学校"));
        schools.add(new SchoolBean(2, "第二实验学校"));
        return schools;
    }

    /**
     * The anonymous callback cannot assign a local variable, so the bean goes into an
     * AtomicReference. A failed request throws AssertionError, so a server error fails the test
     * and is not taken for a null result.
     */
    private static WebUserLoginInfoBean loginInfo() {
        AtomicReference<WebUserLoginInfoBean> info = new AtomicReference<>();
        DataManager.getInstance().getUserLoginInfo(Constants.LIVE_TOKEN, new DataManager.IDataCallback<WebUserLoginInfoBean>() {
            @Override
            public void onSuccess(WebUserLoginInfoBean bean) {
                info.set(bean);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                throw new AssertionError(msg);
            }
        });
        // The bean is read only once the callback has stored it; without this wait info.get()
        // could still be null.
        Idle.until(() -> info.get() != null);
        return info.get();
    }

    /**
     * Sets text only; the assertions on the submit button show that the password screen re-checks
     * it after each edit.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Runs the whole path: settings opens the password screen, that screen submits a change, and
     * settings logs out. It then checks the new password on the server and changes it back.
     */
    @Test
    public void changePasswordLogsOutThroughSettings() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The click handler is called directly with a null view instead of going through a layout
        // click.
        settings.onChangePasswordClick(null);
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(PasswordActivity.class.getName(), started.getComponent().getClassName());

        PasswordActivity password = Robolectric.buildActivity(PasswordActivity.class, started).setup().get();
        View submit = password.findViewById(R.id.password_change_submit);
        // Submit stays disabled until both fields are filled and the new password has at least six
        // characters; "abc" has three, so it stays disabled.
        assertFalse(submit.isEnabled());
        type(password, R.id.password_old_input, "123456");
        assertFalse(submit.isEnabled());
        type(password, R.id.password_new_input, "abc");
        assertFalse("a new password needs six characters", submit.isEnabled());

        // The old password is not checked on the device: "wrong-old" still enables submit, and
        // only the server's reply rejects it.
        type(password, R.id.password_new_input, "abcdef");
        type(password, R.id.password_old_input, "wrong-old");
        assertTrue(submit.isEnabled());
        password.submitChangePassword(submit);
        Idle.until(() -> ShadowToast.getTextOfLatestToast() != null);
        // The rejection shows as a toast and the screen stays open, so the user can retry.
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(password.isFinishing());

        // With the correct old password the screen finishes and returns
        // RESULT_CODE_MODIFY_PASSWORD.
        type(password, R.id.password_old_input, "123456");
        password.submitChangePassword(submit);
        Idle.until(password::isFinishing);
        assertEquals("修改密码成功！", ShadowToast.getTextOfLatestToast());
        int result = shadowOf(password).getResultCode();
        assertEquals(SettingActivity.RESULT_CODE_MODIFY_PASSWORD, result);

        // Feeding that result back to settings makes it finish with result code 1, the same code
        // that logging out gives.
        shadowOf(settings).receiveResult(started, result, null);
        assertTrue(settings.isFinishing());
        assertEquals(1, shadowOf(settings).getResultCode());

        // The change really reached the server: the old password now gets a nonzero code and the
        // new one gets 0.
        assertNotEquals(0, TestServer.signIn("13800000001", "123456").getCode());
        assertEquals(0, TestServer.signIn("13800000001", "abcdef").getCode());
        // Restores "123456" so that the signIn before the other tests still works. The activity is
        // built without an intent.
        PasswordActivity back = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        type(back, R.id.password_old_input, "abcdef");
        type(back, R.id.password_new_input, "123456");
        back.submitChangePassword(null);
        Idle.until(back::isFinishing);
    }

    @Test
    public void switchSchoolChangesTheReportedSchool() {
        // The intent starts from school 1 with both schools. It is copied for HomeActivity so that
        // the setClass at the end of the test can reuse the original.
        Intent intent = new Intent()
                .putExtra("current_school", new SchoolBean(1, "第一实验学校"))
                .putParcelableArrayListExtra("school_list", schools());
        org.robolectric.android.controller.ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(intent).setClass(org.robolectric.RuntimeEnvironment.getApplication(), HomeActivity.class)).setup();
        home.get().findViewById(R.id.mine_tab_layout).performClick();
        // The Mine fragment's views appear only after the tab click, so the test waits for the
        // switch icon before clicking it.
        Idle.until(() -> home.get().findViewById(R.id.minecenter_switch_school_icon) != null);
        home.get().findViewById(R.id.minecenter_switch_school_icon).performClick();
        Intent started = shadowOf(home.get()).getNextStartedActivity();
        SwitchSchoolActivity activity = Robolectric.buildActivity(SwitchSchoolActivity.class, started).setup().get();
        TagFlowLayout list = activity.findViewById(R.id.switch_school_school_list_view);
        assertEquals(2, list.getChildCount());
        assertEquals("第二实验学校", ((TextView) list.getChildAt(1)).getText().toString());
        // School 1 is the current school, so its tag starts selected.
        assertTrue(list.getChildAt(0).isSelected());

        // Tapping school 2 moves the single selection: child 1 becomes selected and child 0 is
        // cleared.
        list.getChildAt(1).performClick();
        assertTrue(list.getChildAt(1).isSelected());
        assertFalse(list.getChildAt(0).isSelected());
        activity.onSubmitClick(null);
        Idle.until(activity::isFinishing);
        // The result carries school 2, and the server's login info then reports sid 2 with the
        // matching name.
        SchoolBean chosen = shadowOf(activity).getResultIntent().getParcelableExtra("current_school");
        assertEquals(2, chosen.getId());
        assertEquals(2, loginInfo().getData().getSid());
        assertEquals("第二实验学校", loginInfo().getData().getSname());
        // The result goes back to HomeActivity. Leaving the Mine tab and returning then checks
        // that the tab shows school 2, not the school from the launch intent.
        shadowOf(home.get()).receiveResult(started, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        home.get().findViewById(R.id.course_tab_layout).performClick();
        home.get().findViewById(R.id.mine_tab_layout).performClick();
        Idle.until(() -> home.get().findViewById(R.id.minecenter_user_current_school_name) != null);
        assertEquals("the Mine tab keeps the switch after a tab change", "第二实验学校",
                ((TextView) home.get().findViewById(R.id.minecenter_user_current_school_name)).getText().toString());
        // HomeActivity is torn down before the school is restored below.
        home.pause().stop().destroy();

        // A fresh switch screen, given the original intent, picks child 0 (school 1) so the server
        // is back on school 1 for the other tests.
        SwitchSchoolActivity again = Robolectric.buildActivity(SwitchSchoolActivity.class, intent.setClass(
                org.robolectric.RuntimeEnvironment.getApplication(), SwitchSchoolActivity.class)).setup().get();
        ((TagFlowLayout) again.findViewById(R.id.switch_school_school_list_view)).getChildAt(0).performClick();
        again.onSubmitClick(null);
        Idle.until(again::isFinishing);
        assertEquals(1, loginInfo().getData().getSid());
    }

    @Test
    public void mineTabShowsTheAccountAndOpensItsRows() {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // commit writes the name synchronously, so the fragment can read "李同学" from the "login"
        // preferences when it builds its view.
        app.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("name", "李同学").commit();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MineFragment fragment = new MineFragment();
        Bundle args = new Bundle();
        args.putParcelable("current_school", new SchoolBean(1, "第一实验学校"));
        args.putParcelableArrayList("school_list", schools());
        fragment.setArguments(args);
        // commitNow attaches the fragment at once, so getView is not null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = fragment.getView();

        assertEquals("李同学", ((TextView) root.findViewById(R.id.minecenter_user_name)).getText().toString());
        assertEquals("第一实验学校", ((TextView) root.findViewById(R.id.minecenter_user_current_school_name)).getText().toString());
        assertEquals("当前版本 0.4.33", ((TextView) root.findViewById(R.id.minecenter_version_name)).getText().toString());

        root.findViewById(R.id.minecenter_switch_school_icon).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(SwitchSchoolActivity.class.getName(), intent.getComponent().getClassName());
        // The switch school row passes on the whole list of two schools it got as arguments.
        assertEquals(2, intent.getParcelableArrayListExtra("school_list").size());
        root.findViewById(R.id.minecenter_setting_layout).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        root.findViewById(R.id.minecenter_privacy_layout).performClick();
        // The privacy row opens protocol type 1 and the service row type 0. The default of -1
        // would show that the extra is missing.
        assertEquals(1, shadowOf(host).getNextStartedActivity().getIntExtra("protocol_type", -1));
        root.findViewById(R.id.minecenter_service_layout).performClick();
        assertEquals(0, shadowOf(host).getNextStartedActivity().getIntExtra("protocol_type", -1));

        Intent switched = new Intent().putExtra("current_school", new SchoolBean(2, "第二实验学校"));
        // The fragment shows school 2 even though the result code is RESULT_CANCELED, so it takes
        // the school from the data and not from the result code.
        fragment.onActivityResult(MineFragment.REQUEST_CODE_SWITCH_SCHOOL, Activity.RESULT_CANCELED, switched);
        assertEquals("第二实验学校", ((TextView) root.findViewById(R.id.minecenter_user_current_school_name)).getText().toString());
    }

    /**
     * Logging out finishes settings with result code 1, the same code the password path ends with.
     */
    @Test
    public void settingsLogOutReturnsItsResult() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.onLogOutClick(null);
        assertTrue(settings.isFinishing());
        assertEquals(1, shadowOf(settings).getResultCode());
    }

    @Test
    public void webScreensLoadTheirPages() {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // Type 0 must load the user agreement and type 1 the privacy policy, each with its own
        // title.
        for (int type = 0; type < 2; type++) {
            ViewProtocolActivity protocol = Robolectric.buildActivity(ViewProtocolActivity.class,
                    new Intent(app, ViewProtocolActivity.class).putExtra("protocol_type", type)).setup().get();
            String url = shadowOf((android.webkit.WebView) protocol.findViewById(R.id.protocol_webview)).getLastLoadedUrl();
            assertTrue(url, url.endsWith(type == 0 ? "user-agreement" : "privacy-agreement"));
            assertTrue(((TextView) protocol.findViewById(R.id.protocol_title)).getText().toString()
                    .endsWith(type == 0 ? "用户服务协议" : "用户个人信息保护政策"));
        }

        WarePreViewActivity preview = Robolectric.buildActivity(WarePreViewActivity.class,
                new Intent(app, WarePreViewActivity.class).putExtra("ware_url", "files.school.example/a.pdf")
                        .putExtra("ware_title", "课堂讲义").putExtra("preview_type", CourseWareUtils.TYPE_PREVIEEW_TENCENT))
                .setup().get();
        assertEquals("https://files.school.example/a.pdf?ci-process=doc-preview&dstType=html",
                shadowOf((android.webkit.WebView) preview.findViewById(R.id.ware_preview_web)).getLastLoadedUrl());
        assertEquals("课堂讲义", ((TextView) preview.findViewById(R.id.course_ware_title)).getText().toString());
    }
}
