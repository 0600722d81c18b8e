/*
 * Tests the app's HttpRequest against the stub server's echo route and the path taken when a
 * session has ended. The static block registers basetests/echo. It replies with the params it
 * received and the uploaded files in base64 keyed by name, and sets a message and properties; when
 * a fail param is present it throws an API error instead. send() records each listener call as a
 * string and waits for finish, echoed() cuts the data out of the success string, and
 * assertSigned() recomputes the signature from the other params.
 */
package com.dallavan.baselib.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.account.activity.LoginActivity;
import com.dallavan.baselib.AccountManager;
import com.dallavan.baselib.activity.common.WebActivity;
import com.dallavan.baselib.util.SignUtils;
import com.dallavan.cqjbzyy.doc.activity.my.SettingActivity;
import com.dallavan.stub.HospitalServer;
import com.dallavan.testing.AppTest;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HttpRequestTest extends AppTest {

    static {
        // test endpoint: replies with what it received (files as base64), or fails when asked to
        HospitalServer.route("basetests/echo", req -> {
            // Any non-empty fail param makes the route fail with code 7 and the message 参数错误.
            if (!req.get("fail").isEmpty()) {
                throw new HospitalServer.ApiError(7, "参数错误");
            }
            // The TreeMap orders the files by name, so the reply does not depend on upload order.
            Map<String, String> files = new TreeMap<>();
            req.files().forEach((name, bytes) -> files.put(name, Base64.getEncoder().encodeToString(bytes)));
            JSONObject reply = new JSONObject();
            reply.put("params", req.params());
            reply.put("files", files);
            req.msg("收到");
            req.properties(JSON.parseObject("{\"total\":2}"));
            return reply;
        });
    }

    /** What the listeners got: "ok msg|data|properties", "fail code|msg", then "finish". */
    private static List<String> send(RxAppCompatActivity host, String url, boolean upload, String[] files, String... params) {
        // Listener calls are recorded in the order they arrive.
        List<String> got = new ArrayList<>();
        HttpRequest r = new HttpRequest(host).setUrl(url)
                .setOnSuccessListener((msg, data, properties) -> got.add("ok " + msg + "|" + data + "|" + properties))
                .setOnFailListener((code, msg) -> got.add("fail " + code + "|" + msg))
                .setOnFinishListener(() -> got.add("finish"));
        // Params come as name then value, so i steps by two.
        for (int i = 0; i < params.length; i += 2) {
            r.putParam(params[i], params[i + 1]);
        }
        if (upload) {
            r.setFilePaths(files).upload();
        } else {
            r.post();
        }
        // Finish is awaited, and two entries in all means one result, success or failure, came
        // before it.
        waitUntil(() -> got.contains("finish"));
        assertEquals(2, got.size());
        return got;
    }

    private static JSONObject echoed(List<String> got) {
        assertTrue(got.get(0), got.get(0).startsWith("ok 收到|"));
        assertTrue(got.get(0), got.get(0).endsWith("|{\"total\":2}"));
        // Strips the fixed message prefix and properties suffix; what remains is the echoed data
        // as JSON.
        return JSON.parseObject(got.get(0).substring("ok 收到|".length(), got.get(0).length() - "|{\"total\":2}".length()));
    }

    /** sign = SignUtils.sign of the other values joined in key order (token etc. as saved, before encoding). */
    private static void assertSigned(JSONObject params) {
        // The TreeMap sorts the keys, matching the key order the signature is built in.
        TreeMap<String, String> sorted = new TreeMap<>();
        params.forEach((k, v) -> sorted.put(k, (String) v));
        String sign = sorted.remove("sign");
        assertEquals(AccountManager.getToken(), sorted.get("token"));
        assertEquals("2", sorted.get("utype"));
        // The sign must equal SignUtils.sign over the remaining values joined in key order, with
        // token and utype among them.
        assertEquals(SignUtils.sign(String.join("", sorted.values())), sign);
    }

    @Test
    public void formPostAndUploadReachTheServerSignedAndRepliesReachTheListeners() throws Exception {
        loginAsDemoDoctor();
        RxAppCompatActivity host = Robolectric.buildActivity(WebActivity.class).setup().get();

        // The value mixes a space, +, &, = and %, so the test shows that form encoding reaches the
        // server intact.
        JSONObject form = echoed(send(host, "basetests/echo", false, null, "b", "2", "a", "张 a+b&c=d%"));
        assertEquals("张 a+b&c=d%", form.getJSONObject("params").getString("a"));
        assertSigned(form.getJSONObject("params"));

        // Two files in the app cache, one text and one raw bytes, are sent with a param, and each
        // comes back under its file name.
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File one = new File(dir, "one.jpg");
        File two = new File(dir, "two.png");
        Files.write(one.toPath(), "first".getBytes(StandardCharsets.UTF_8));
        Files.write(two.toPath(), new byte[]{1, 2, 3});
        JSONObject upload = echoed(send(host, "basetests/echo", true, new String[]{one.getPath(), two.getPath()}, "uid", "1001"));
        assertEquals("1001", upload.getJSONObject("params").getString("uid"));
        assertSigned(upload.getJSONObject("params"));
        assertArrayEquals(Files.readAllBytes(one.toPath()), Base64.getDecoder().decode(upload.getJSONObject("files").getString("one.jpg")));
        assertArrayEquals(new byte[]{1, 2, 3}, Base64.getDecoder().decode(upload.getJSONObject("files").getString("two.png")));

        // a failure reply, and a path the server does not have
        assertEquals("fail 7|参数错误", send(host, "basetests/echo", false, null, "fail", "1").get(0));
        assertEquals("fail 0|请求失败", send(host, "basetests/none", false, null).get(0));
    }

    @Test
    public void anEndedSessionClosesTheScreensAndOpensLoginWithTheSessionCleared() {
        loginAsDemoDoctor();
        // A second screen, paused and stopped, stands behind the one that meets the failure.
        ActivityController<WebActivity> behind = Robolectric.buildActivity(WebActivity.class).setup().pause().stop();
        // the server no longer knows the saved session: the screen's auth/ request gets -501
        AccountManager.saveToken("ended" + AccountManager.getToken());
        // Opening the settings screen is enough: its failed request finishes it and shows the
        // relogin toast.
        SettingActivity front = Robolectric.buildActivity(SettingActivity.class).setup().get();
        waitUntil(front::isFinishing);
        assertEquals("账号验证失败，请重新登录!", ShadowToast.getTextOfLatestToast());
        assertTrue(behind.get().isFinishing());
        // The session is cleared: not logged in, an empty token and no saved user.
        assertEquals(false, AccountManager.isLoggedIn());
        assertEquals("", AccountManager.getToken());
        assertEquals(null, AccountManager.getLoginUser());
        // The first activity started is LoginActivity.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // only the screen in front opens it
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
