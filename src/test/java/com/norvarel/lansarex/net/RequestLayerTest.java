/*
 * Starts a JDK HttpServer on a free local port for the whole class and points the app at it
 * through the lansarex.server system property. Each test then sends GETs through both request
 * layers and records which callback fires. request() and squirrel() store the outcome in a
 * one-element array that their callback fills, and await() pumps the main looper until the array
 * is set, since the callbacks arrive there. Login state lives in UserInfoManager: logIn() saves a
 * user before every series of requests that might end the session, and afterwards the tests check
 * isLoggedIn and any LoginActivity intent that was started.
 */
package com.norvarel.lansarex.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.net.bean.UserCommonInfo;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.account.LoginActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The rules both request layers apply to every reply: err_code "0" is success, the re-login codes
 * end the session, anything else (or an unreadable body) is an error carrying the server's text.
 * The replies come from a small server of this test's own: /code/<err_code> answers that code,
 * /broken answers a body that is no JSON, /status/<n> answers that HTTP status.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {

    /**
     * Shared by all tests: it is created before the first test and stopped after the last.
     */
    private static HttpServer replies;

    @BeforeClass
    public static void startReplies() throws Exception {
        // Port 0 lets the system pick a free port; a backlog of 0 uses the system default.
        replies = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        replies.createContext("/", exchange -> {
            // Splitting "/code/46002" gives ["", "code", "46002"], so path[1] picks the kind of
            // reply and the last element is the code.
            String[] path = exchange.getRequestURI().getPath().split("/");
            // "/status/502" answers 502 and every other path answers 200; a status segment that is
            // not a number would throw inside the handler.
            int status = "status".equals(path[1]) ? Integer.parseInt(path[2]) : 200;
            // Except for /broken, the body is JSON whose err_code is the last path segment and
            // whose err_msg is "message <segment>", so /status/502 answers err_code "502" with a
            // 502 status.
            String body = "broken".equals(path[1]) ? "<html>gateway</html>"
                    : "{\"err_code\":\"" + path[path.length - 1] + "\",\"err_msg\":\"message " + path[path.length - 1] + "\",\"data\":{}}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length sent is the UTF-8 byte count, which can differ from the string's length.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        replies.start();
        // The port is known only once the server is bound, and the property must be set before any
        // request is built.
        System.setProperty("lansarex.server", "http://127.0.0.1:" + replies.getAddress().getPort());
    }

    @AfterClass
    public static void stopReplies() {
        replies.stop(0);
    }

    @Test
    public void httpRequesterSortsRepliesByErrCode() {
        // Logging in first gives the isLoggedIn checks a session that a reply could end.
        logIn();
        assertEquals("success 0", request("/code/0"));
        assertTrue(UserInfoManager.isLoggedIn());
        assertEquals("others message 46002", request("/code/46002"));
        assertTrue(UserInfoManager.isLoggedIn());
        // A non-JSON body reaches errorDueToNull, while a 502 status reaches failure.
        assertEquals("null", request("/broken"));
        assertEquals("failure", request("/status/502"));
        assertTrue(UserInfoManager.isLoggedIn());

        // each re-login code ends the session
        for (String code : new String[]{"40100", "41100", "41101"}) {
            // Each re-login code logs the user out, so every pass of the loop logs in again.
            logIn();
            assertEquals("verify " + code, request("/code/" + code));
            assertFalse(code, UserInfoManager.isLoggedIn());
        }
    }

    @Test
    public void squirrelLayerLogsOutAndOpensLoginOn40100And41101Only() {
        Application app = RuntimeEnvironment.getApplication();
        logIn();
        assertEquals("0", squirrel("/code/0"));
        assertEquals("message 46002", squirrel("/code/46002"));
        // On this layer 41100 is an ordinary error: it leaves the session open and starts no login
        // screen, unlike HttpRequester, which treats it as a re-login code.
        assertEquals("message 41100", squirrel("/code/41100"));
        assertTrue(UserInfoManager.isLoggedIn());
        assertNull(shadowOf(app).getNextStartedActivity());
        // A 500 status must produce an error message, but its text is not checked.
        assertNotNull(squirrel("/status/500"));
        assertTrue(UserInfoManager.isLoggedIn());

        for (String code : new String[]{"40100", "41101"}) {
            logIn();
            assertEquals("message " + code, squirrel("/code/" + code));
            assertFalse(code, UserInfoManager.isLoggedIn());
            // getNextStartedActivity takes the intent off the queue, so each pass of the loop sees
            // only the LoginActivity intent from its own request.
            Intent login = shadowOf(app).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        }
    }

    private static void logIn() {
        UserCommonInfo user = new UserCommonInfo();
        user.id = 7;
        UserInfoManager.saveUserInfo(user);
        // Saving a user with a non-zero id must be enough for isLoggedIn to report true.
        assertTrue(UserInfoManager.isLoggedIn());
    }

    /** Which HttpRequester callback a GET to path reaches, with the reply's err_code or text. */
    private static String request(String path) {
        // A one-element array lets the anonymous callback write a result that the enclosing method
        // can then read.
        final String[] outcome = new String[1];
        HttpRequester<BaseResponseBean> requester = new HttpRequester<>(RuntimeEnvironment.getApplication());
        requester.setListener(new HttpRequester.ResultCallback<BaseResponseBean>() {
            @Override
            public void success(BaseResponseBean response) {
                outcome[0] = "success " + response.err_code;
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                outcome[0] = "failure";
            }

            @Override
            public void errorDueToOthers(BaseResponseBean response) {
                outcome[0] = "others " + response.err_msg;
            }

            @Override
            public void errorDueToNull(String json) {
                outcome[0] = "null";
            }

            @Override
            public void errorDueToVerify(BaseResponseBean response) {
                outcome[0] = "verify " + response.err_code;
            }
        });
        requester.getForClass(replies() + path, BaseResponseBean.class, "RequestLayerTest");
        return await(outcome);
    }

    /** The err_code of a success, or the message of the error, that a GET through HttpRequests gives. */
    private static String squirrel(String path) {
        final String[] outcome = new String[1];
        HttpRequests.get(RuntimeEnvironment.getApplication(), replies() + path,
                new ExceptionCallback<BaseResponseBean<Object>>(new TypeToken<BaseResponseBean<Object>>() {
                }.getType()) {
                    @Override
                    public void onSuccess(BaseResponseBean<Object> bean, Call call, Response response) {
                        outcome[0] = bean.err_code;
                    }

                    @Override
                    public void onDataOrNetError(ApiException ex) {
                        outcome[0] = String.valueOf(ex.getError().getMessage());
                    }
                });
        return await(outcome);
    }

    // The app's own addresses are rewritten to the test's server by the lansarex.server setting.
    private static String replies() {
        return "https://r.app-server.example";
    }

    /**
     * Up to 500 rounds, each running the tasks posted to the main looper and then sleeping 10 ms,
     * give about 5 seconds for the server thread to reply.
     */
    private static String await(String[] outcome) {
        for (int i = 0; i < 500 && outcome[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure rather than a checked exception.
                throw new AssertionError(e);
            }
        }
        // A null after all rounds means no callback ever ran.
        assertNotNull("no reply", outcome[0]);
        return outcome[0];
    }
}
