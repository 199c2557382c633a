package com.zallazo.onlyclass;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallazo.schoolserver.SchoolServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The README's start command: starts the stand-in school server from stubs/ (port: system
 * property start.port, default a free one), then opens the app as a phone's launcher does (the
 * manifest's Application is already running under Robolectric; then the MAIN/LAUNCHER activity)
 * and prints the texts the screen shows. Not part of the test run: run it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        SchoolServer server = new SchoolServer("stubs/school-data.json");
        // Port 0 lets the server choose a free port; start.port fixes one instead. The returned
        // URL is the address the app must use.
        String url = server.start(Integer.getInteger("start.port", 0));
        // Set before any screen opens, so the app's first requests already go to this server.
        System.setProperty("onlyclass.server.url", url);
        System.out.println("school server at " + url);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher entry is looked up in the manifest rather than named here, so the run
        // follows whichever activity the manifest marks MAIN/LAUNCHER.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        assertNotNull("no MAIN/LAUNCHER activity", info);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> activity = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        // setClassName makes the intent explicit, as the one a launcher delivers is.
        Activity screen = Robolectric.buildActivity(activity, launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name))
                .setup().get();
        // Gives posted and delayed main-thread work 500 ms of looper time before the screen is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("screen: " + activity.getName());
        printTexts(screen.getWindow().getDecorView());
        server.stop();
    }

    /**
     * Depth-first walk that prints every non-empty text. A view that is not VISIBLE is skipped
     * with its whole subtree, since none of its children can show.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
