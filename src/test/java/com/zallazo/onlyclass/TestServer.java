package com.zallazo.onlyclass;

import com.zallazo.onlyclass.databean.ClassLoginBean;
import com.zallazo.schoolserver.SchoolServer;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Starts the stand-in school server in-process on a free port, once, and points the app at it
 * before DataManager is first used; signs users in through DataManager.classLogin.
 */
public final class TestServer {
    /**
     * Shared by every test in the JVM. Tests edit its data in place and must put it back.
     */
    public static SchoolServer server;

    /**
     * Synchronized with a null check, so the server starts at most once. The URL property is set
     * before DataManager is first used.
     */
    public static synchronized SchoolServer start() {
        if (server == null) {
            try {
                server = new SchoolServer("stubs/school-data.json");
                System.setProperty("onlyclass.server.url", server.start(0));
            } catch (Exception e) {
                // Wrapped in an unchecked exception so the method can be called from @Before and
                // helpers without a throws clause.
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** Signs in and sets the session values the screens read, as the login screen does. */
    public static ClassLoginBean signIn(String username, String password) {
        // Starting first ensures even the first DataManager use sees the server URL.
        start();
        AtomicReference<ClassLoginBean> reply = new AtomicReference<>();
        HashMap<String, String> body = new HashMap<>();
        body.put("username", username);
        body.put("password", password);
        DataManager.getInstance().classLogin(body, new DataManager.IDataCallback<ClassLoginBean>() {
            @Override
            public void onSuccess(ClassLoginBean bean) {
                reply.set(bean);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // A transport failure fails the test. A refused login still arrives in onSuccess
                // with a nonzero code.
                throw new AssertionError(msg);
            }
        });
        Idle.until(() -> reply.get() != null);
        // Only code 0 updates the session values; a failed sign-in leaves the previous ones in
        // place.
        if (reply.get().getCode() == 0) {
            Constants.LIVE_TOKEN = reply.get().getData().getToken();
            Constants.LIVE_USER_ID = reply.get().getData().getUserId();
            Constants.LIVE_USER_NAME = reply.get().getData().getName();
        }
        return reply.get();
    }
}
