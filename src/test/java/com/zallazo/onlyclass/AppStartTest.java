/*
 * Checks three start-up behaviours under Robolectric. The manifest's Application is the patching
 * subclass; once created it has its hot-fix flag set and a push token, and its onTerminate drops
 * the live-room client. Stored tokens survive an encrypt and decrypt round trip, with empty and
 * null both mapping to "". A DataManager built against a closed port reports the enqueue error
 * code. The third test sets the server URL property only around the reflective constructor call
 * and then restores it, so later tests keep their URL; it waits for the off-thread reply with
 * Idle.until.
 */
package com.zallazo.onlyclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import android.app.Application;

import com.tencent.android.tpush.XGPushConfig;
import com.tencent.bugly.beta.Beta;
import com.zallazo.liveroom.core.impl.LiveRoomManagerImpl;
import com.zallazo.onlyclass.utils.SafetyUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void manifestApplicationHandsOnToItsDelegate() {
        Application app = RuntimeEnvironment.getApplication();
        // RuntimeEnvironment.getApplication returns the instance Robolectric built from the
        // manifest before the test ran, so its start-up hooks have already run.
        assertTrue(app instanceof TinkerSupportApplication);
        // TinkerApplicationLike.onBaseContextAttached installs Tinker through Bugly; its onCreate
        // registers for push.
        assertTrue(Beta.tinkerInstalled);
        assertNotNull(XGPushConfig.getToken(app));

        // init with "prod" creates the live-room client; the null check after onTerminate shows
        // that terminating the app releases it.
        LiveRoomManagerImpl.getInstance().init(app, "prod");
        assertNotNull(LiveRoomManagerImpl.getInstance().getTRTCClound());
        app.onTerminate();
        assertNull(LiveRoomManagerImpl.getInstance().getTRTCClound());
    }

    @Test
    public void storedTokenComesBackUnchanged() {
        // The token holds dots, an underscore and a dash, so the round trip must keep those
        // characters exactly.
        String token = "eyJhbGciOiJIUzI1NiJ9.Ab3_zZ-19";
        assertEquals(token, SafetyUtils.decrypt(SafetyUtils.encryptToken(token)));
        // Empty input gives empty output rather than ciphertext, and a null stored value decrypts
        // to "", so callers need no null check.
        assertEquals("", SafetyUtils.encryptToken(""));
        assertEquals("", SafetyUtils.decrypt(null));
    }

    @Test
    public void unreachableServerIsReportedAsEnqueueFailure() throws Exception {
        int port;
        // Binding port 0 and closing the socket at once leaves a port number with nothing
        // listening, so the request is refused before any HTTP exchange.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String old = System.getProperty("onlyclass.server.url");
        System.setProperty("onlyclass.server.url", "http://127.0.0.1:" + port + "/");
        Constructor<DataManager> constructor = DataManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        DataManager dataManager = constructor.newInstance();
        // clearProperty is used when there was no old value, because System.setProperty throws
        // NullPointerException on a null value.
        if (old == null) {
            System.clearProperty("onlyclass.server.url");
        } else {
            System.setProperty("onlyclass.server.url", old);
        }
        // 0 means no reply yet; onSuccess stores -1, so a success also ends the wait but then
        // fails the assertion.
        AtomicInteger code = new AtomicInteger();
        dataManager.getAppVersionInfo(new DataManager.IDataCallback<com.zallazo.onlyclass.databean.webdata.WebAppVersionInfoBean>() {
            @Override
            public void onSuccess(com.zallazo.onlyclass.databean.webdata.WebAppVersionInfoBean bean) {
                code.set(-1);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                code.set(errorCode);
            }
        });
        Idle.until(() -> code.get() != 0);
        assertEquals(ClassError.REMOTE_ERROR_CODE_ENQUEUE, code.get());
    }
}
