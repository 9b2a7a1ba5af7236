/*
 * Tests BaseService's encrypted form posts and backup-host retry, the analytics event path through
 * Boom and FormRequest, name lookups in ResourceLookup, and FileProviderChecker, all against a
 * local StandinServer. A shared Result puts each answer into a synchronized list: a JSONObject on
 * success, or "code:msg" on failure. await polls that list while idling the main looper and
 * removes the oldest entry. Tests that need the SDK running call startSdk, which accepts the
 * agreement in MainActivity and waits for the file-provider checker to log. tearDown waits for
 * every call to end and clears the backup domains, which BaseService holds statically.
 */
package com.eltator.gamesdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Looper;
import android.util.Log;

import com.eltator.game.sdk.support.FileProviderChecker;
import com.eltator.game.sdk.support.FormRequest;
import com.eltator.game.sdk.support.ResourceLookup;
import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.net.model.BackupDomainUrlBean;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.mobile.wzcq.MainActivity;
import com.hardy.boom.Boom;
import com.hardy.boom.BoomRequest;
import com.mrljdx.security.SecurityUtils;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.BaseRoutes;
import standin.StandinServer;

@RunWith(RobolectricTestRunner.class)
public class BaseJobsTest {
    private StandinServer server;
    /**
     * Synchronized, since answers may be added from threads other than the test's.
     */
    private final List<Object> results = Collections.synchronizedList(new ArrayList<>());
    private final BaseService.Result result = new BaseService.Result() {
        @Override
        public void onSuccess(JSONObject json) {
            results.add(json);
        }

        @Override
        public void onFail(int code, String msg) {
            results.add(code + ":" + msg);
        }
    };

    @Before
    public void setUp() {
        server = StandinServer.start();
        TwBaseInfo.gContext = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // the SDK's init chain must end here, or its domain list replaces a later test's
        waitFor(() -> BaseService.CLIENT.dispatcher().runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
        // Passing null for both clears any backup hosts a test installed.
        BaseService.setBackupDomainUrlBean(null, null);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls every 20 ms for up to 10 s, idling the main looper between checks so callbacks
        // posted there run.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Starts the game's activity and accepts the agreement, so the SDK initialises. */
    private static void startSdk() throws Exception {
        ShadowLog.clear();
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The agreement is the most recent dialog shown after setup.
        Dialog agreement = ShadowDialog.getLatestDialog();
        agreement.findViewById(TwUtils.addRInfo(agreement.getContext(), "id", "eltator_tv_dialog_right")).performClick();
        // Waits for the checker's first log line, taken as the sign that start-up has got that
        // far.
        waitFor(() -> !ShadowLog.getLogsForTag(FileProviderChecker.TAG).isEmpty());
    }

    private Object await() throws Exception {
        waitFor(() -> !results.isEmpty());
        // Answers are taken in the order they arrived.
        return results.remove(0);
    }

    /** The request_id of an encrypted form body. */
    private static String requestId(String body) throws Exception {
        Map<String, String> form = new HashMap<>();
        // Body layout: 16 key characters, then 32 hex characters of MD5, then the ciphertext from
        // index 48. Mode 1 turns the ciphertext back into form text.
        StandinServer.parseForm(SecurityUtils.nativeAes(body.substring(48), body.substring(0, 16), 1), form);
        return form.get("request_id");
    }

    @Test
    public void requestGoesOutEncryptedAndAnswerComesBackDecrypted() throws Exception {
        // One-element arrays let the handler lambda pass values back to the test and read the
        // notJson switch.
        final String[] seen = new String[1];
        final String[] answer = new String[1];
        final boolean[] notJson = {false};
        server.raw("/t/echo", exchange -> {
            try {
                seen[0] = StandinServer.read(exchange.getRequestBody());
                // The answer echoes the request's request_id, which BaseService compares with its
                // own.
                String plain = new JSONObject().put("request_id", requestId(seen[0])).put("v", "x").toString();
                // With notJson set, the body keeps the same key, hash and ciphertext layout around
                // plain text that is not JSON.
                answer[0] = notJson[0] ? "abcdefghijklmnop" + MD5.getMD5String("text") + SecurityUtils.nativeAes("plain text", "abcdefghijklmnop", 0)
                        : StandinServer.encrypt(plain);
                StandinServer.send(exchange, 200, answer[0]);
            } catch (Exception e) {
                StandinServer.send(exchange, 500, e.toString());
            }
        });
        Map<String, String> params = new HashMap<>();
        // The space checks URL encoding: it must arrive as %20.
        params.put("k", "v 1");
        BaseService.post("/t/echo", params, result);
        JSONObject json = (JSONObject) await();
        assertEquals("x", json.getString("v"));
        String body = seen[0];
        String plain = SecurityUtils.nativeAes(body.substring(48), "abcdefghijklmnop", 1);
        assertEquals("abcdefghijklmnop", body.substring(0, 16));
        assertEquals(MD5.getMD5String(plain), body.substring(16, 48));
        // request_id comes first in the form, and the caller's field follows.
        assertTrue(plain, plain.startsWith("request_id=") && plain.endsWith("&k=v%201"));

        // An answer that does not decrypt to JSON reaches the caller as it came.
        notJson[0] = true;
        BaseService.post("/t/echo", params, result);
        Object got = await();
        // An answer that is not JSON fails with code -2, and the raw body is the message.
        assertEquals("-2:" + answer[0], got);
    }

    @Test
    public void failedOrMismatchedAnswerRetriesBackupHostsInOrderUntilIdsMatch() throws Exception {
        final List<String> hosts = Collections.synchronizedList(new ArrayList<String>());
        server.raw("/t/failover", exchange -> {
            // The port is dropped, so hosts compare by name only.
            hosts.add(exchange.getRequestHeaders().getFirst("Host").replaceAll(":.*", ""));
            try {
                String id = requestId(StandinServer.read(exchange.getRequestBody()));
                // The first attempt gets a 500, the second an answer with the wrong id, and the
                // third an answer echoing the real id.
                if (hosts.size() == 1) {
                    StandinServer.send(exchange, 500, "down");
                } else {
                    String echoed = hosts.size() == 3 ? id : "other";
                    StandinServer.send(exchange, 200, StandinServer.encrypt(new JSONObject().put("request_id", echoed).toString()));
                }
            } catch (Exception e) {
                StandinServer.send(exchange, 500, e.toString());
            }
        });
        BaseService.setBackupDomainUrlBean(null,
                JsonUtils.fromJson("{\"data\":[\"http://localhost\",\"http://127.0.0.1\",\"http://localhost\"]}", BackupDomainUrlBean.class));
        BaseService.post("/t/failover", null, result);
        assertTrue(await() instanceof JSONObject);
        assertEquals(java.util.Arrays.asList("127.0.0.1", "localhost", "127.0.0.1"), hosts);
    }

    private static void answer(HttpExchange exchange, int code, String body) throws java.io.IOException {
        // The request body is read in full before the reply is sent.
        exchange.getRequestBody().readAllBytes();
        StandinServer.send(exchange, code, body);
    }

    @Test
    public void analyticsEventReachesTheServerSignedAndOutcomesMapToCodes() throws Exception {
        startSdk();
        // Ends a login event whose name and message must show up among the events the server
        // records.
        Boom.create("login").status(true).message("{\"uname\":\"u1\"}").endEvent();
        waitFor(() -> {
            // Loops over a snapshot array, because events may still be added while it runs.
            for (Map<String, String> e : BaseRoutes.EVENTS.toArray(new Map[0])) {
                if ("login".equals(e.get("event")) && "{\"uname\":\"u1\"}".equals(e.get("boom_message"))) {
                    return true;
                }
            }
            return false;
        });

        server.raw("/t/code", exchange -> answer(exchange, 200, "{\"code\":7,\"msg\":\"no\"}"));
        server.raw("/t/text", exchange -> answer(exchange, 200, "not json"));
        server.raw("/t/error", exchange -> answer(exchange, 502, "bad gateway"));
        BoomRequest.BoomRequestCallBack callBack = new BoomRequest.BoomRequestCallBack() {
            @Override
            public void onResponse(JSONObject json) {
                results.add(json);
            }

            @Override
            public void onError(int code, String msg) {
                results.add(code + ":" + msg);
            }
        };
        JSONObject params = new JSONObject().put("event", "pay").put("status", 1).put("data", "{}");
        new FormRequest().onRequest(server.base, Boom.PATH, params, callBack);
        // Outcomes map to codes as follows: a code 0 answer from Boom.PATH is a success, a JSON
        // code 7 fails as 7 with the whole body, HTTP 502 fails as 204 with the body, and a body
        // that is not JSON fails with 203.
        assertEquals(0, ((JSONObject) await()).getInt("code"));
        new FormRequest().onRequest(server.base, "/t/code", params, callBack);
        assertEquals("7:{\"code\":7,\"msg\":\"no\"}", await());
        new FormRequest().onRequest(server.base, "/t/error", params, callBack);
        assertEquals("204:bad gateway", await());
        new FormRequest().onRequest(server.base, "/t/text", params, callBack);
        assertTrue(((String) await()).startsWith("203:"));
        // nothing to sign: the request still goes out, signed with the key alone
        new FormRequest().onRequest(server.base, Boom.PATH, new JSONObject().put("data", "{}"), callBack);
        assertEquals(0, ((JSONObject) await()).getInt("code"));
    }

    @Test
    public void resourceLookupFindsByNameAndWrongNamesGiveEmptyResults() {
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier("eltator_paths", "xml", app.getPackageName());
        // Nonzero means the app's resources include eltator_paths.
        assertTrue(id != 0);
        assertEquals(id, ResourceLookup.getResourceId(app, "R.xml.eltator_paths"));
        assertEquals(id, ResourceLookup.getIntResource(app, "R.xml.eltator_paths"));
        assertEquals(0, ResourceLookup.getResourceId(app, "R.xml.missing"));
        // Names must use the "R.type.name" form, and a bare name gives 0.
        assertEquals(0, ResourceLookup.getResourceId(app, "eltator_paths"));
        assertEquals(0, ResourceLookup.getIntResource(app, "R.xml.missing"));
        assertNull(ResourceLookup.getResourceField(app, "eltator_paths", "nosuchtype"));
        // A missing styleable gives an empty array rather than null.
        assertArrayEquals(new int[0], ResourceLookup.getIntArrayResource(app, "R.styleable.missing"));
        assertNull(ResourceLookup.getStyleable("missing"));
    }

    private static List<String> checkerErrors() {
        List<String> errors = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(FileProviderChecker.TAG)) {
            // the SDK's request log shares the tag: keep the checker's own errors
            if (item.type == Log.ERROR && (item.msg.startsWith("资源文件监测到错误") || item.msg.startsWith("Provider"))) {
                errors.add(item.msg);
            }
        }
        return errors;
    }

    @Test
    public void fileProviderCheckPassesTheManifestProviderAndReportsAPathsFileOfOtherLength() throws Exception {
        startSdk();
        // The app's own manifest provider and paths file raise no checker errors. More than two
        // log lines show the check ran past its start.
        assertEquals(new ArrayList<String>(), checkerErrors());
        assertTrue(ShadowLog.getLogsForTag(FileProviderChecker.TAG).size() > 2);

        // a paths file with other tags (here a layout's two) than the expected ones
        final Application app = RuntimeEnvironment.getApplication();
        final Resources res = app.getResources();
        ShadowLog.clear();
        // Wraps the app so every getXml returns a layout's parser, which makes the checker read a
        // file with unexpected tags.
        FileProviderChecker.checkXmlPaths(new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
                    @Override
                    public XmlResourceParser getXml(int id) {
                        return res.getLayout(TwUtils.addRInfo(app, "layout", "eltator_deeplink_float"));
                    }
                };
            }
        });
        List<String> errors = checkerErrors();
        // Exactly one checker error, and its message carries the marker checked below.
        assertEquals(1, errors.size());
        assertTrue(errors.get(0).contains("xml文件被更改1"));
    }
}
