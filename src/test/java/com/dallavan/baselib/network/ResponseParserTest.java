/*
 * Checks how ResponseParser turns a reply body into an ApiResponse. parse flattens each result
 * into one "status|code|msg|data|properties" string, so a single assertEquals covers every field
 * at once. Success bodies, server failures and unreadable bodies are each pinned to the status and
 * code they produce. The session test registers this object on the default EventBus, so the
 * relogin messages the parser posts land in the relogin list. It unregisters in finally so that a
 * failed assert does not leave the object subscribed for later tests.
 */
package com.dallavan.baselib.network;

import static org.junit.Assert.assertEquals;

import com.dallavan.baselib.event.MessageEvent;
import com.dallavan.baselib.network.model.ApiResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

    /**
     * Holds the message of each MessageEvent posted while this test is registered, in the order
     * they were posted.
     */
    private final List<String> relogin = new ArrayList<>();

    @Subscribe
    public void onRelogin(MessageEvent event) {
        relogin.add(event.message);
    }

    /** status|code|msg|data|properties */
    private static String parse(String body) {
        ApiResponse r = ResponseParser.getInstance().parse(body);
        // String concatenation prints an unset field as "null", so "null" in an expected string
        // means the parser left that field empty. Data and properties come back as JSON text.
        return r.status + "|" + r.code + "|" + r.msg + "|" + r.data + "|" + r.properties;
    }

    @Test
    public void successKeepsDataAndPropertiesAsJsonTextWithMsgOrMessage() {
        assertEquals("1|1|成功|[{\"id\":1}]|{\"total\":12}",
                parse("{\"code\":1,\"msg\":\"成功\",\"data\":[{\"id\":1}],\"properties\":{\"total\":12}}"));
        // An empty msg falls back to message, so "好" wins over "".
        assertEquals("1|1|好|x|null", parse("{\"code\":1,\"msg\":\"\",\"message\":\"好\",\"data\":\"x\"}"));
        // no data is still a success, told "数据为空" unless the reply has a msg
        assertEquals("1|1|数据为空|null|null", parse("{\"code\":1}"));
        assertEquals("1|1|已保存|null|null", parse("{\"code\":1,\"message\":\"已保存\"}"));
        // a null msg or message is no text
        assertEquals("1|1|好|x|null", parse("{\"code\":1,\"msg\":null,\"message\":\"好\",\"data\":\"x\"}"));
        // With both texts null, msg stays null even though data is present. The default text of
        // the no-data case above is not used here.
        assertEquals("1|1|null|x|null", parse("{\"code\":1,\"msg\":null,\"message\":null,\"data\":\"x\"}"));
    }

    @Test
    public void failuresKeepTheServerCodeAndMessage() {
        assertEquals("3|0|签名错误|null|null", parse("{\"code\":0,\"msg\":\"签名错误\",\"data\":{}}"));
        assertEquals("3|2|用户不存在|null|null", parse("{\"code\":2,\"message\":\"用户不存在\"}"));
        // no code at all, an empty body, or no JSON object
        assertEquals("3|-88|x|null|null", parse("{\"msg\":\"x\"}"));
        // An empty body gives status 2 with code -88. Bodies that are not a JSON object give
        // status 2 with code 0, and a null body gives status 0.
        assertEquals("2|-88|null|null|null", parse(""));
        assertEquals("2|0|null|null|null", parse("[1]"));
        assertEquals("2|0|null|null|null", parse("<html>502 Bad Gateway</html>"));
        assertEquals("0|0|null|null|null", parse(null));
        // Code -6 is passed through as the status itself rather than folded into status 3.
        ApiResponse closed = ResponseParser.getInstance().parse("{\"code\":-6,\"msg\":\"已停诊\"}");
        assertEquals(-6, closed.status);
        assertEquals("已停诊", closed.msg);
    }

    @Test
    public void sessionCodesAskForANewLogin() {
        // Registration must come before parsing, or the relogin events are posted with no
        // subscriber.
        EventBus.getDefault().register(this);
        try {
            assertEquals(4, ResponseParser.getInstance().parse("{\"code\":-500,\"msg\":\"x\"}").status);
            assertEquals(4, ResponseParser.getInstance().parse("{\"code\":-501,\"msg\":\"x\"}").status);
            // Each of -500 and -501 posts exactly one event, in that order, each with its own
            // text.
            assertEquals(Arrays.asList("您的账号在其他设备上登陆，请重新登录!", "账号验证失败，请重新登录!"), relogin);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
