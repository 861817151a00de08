/*
 * Feeds canned JSON replies straight into ApiCallback.onResponse and records, as text in a shared
 * buffer, which listener method fires. An outer code of 200 with ret_code 0 delivers the parsed
 * list. A 200 with a non-zero ret_code passes ret_code and ret_msg to onException. An outer code
 * of 205 calls onExpire, and an envelope that cannot be parsed reports -1 with a fixed message.
 */
package cn.garmevio.materialcenter.api;

import static org.junit.Assert.*;

import cn.garmevio.materialcenter.api.listener.ReqListenerHost;
import cn.garmevio.materialcenter.api.listener.SimpleReqListener;

import com.elnenor.resourceShop.entity.ThemeResEntityList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Call;
import retrofit2.Response;

/** Material-centre replies: list on success, the server's code on a refused call, expiry on 205. */
@RunWith(RobolectricTestRunner.class)
public class ApiCallbackTest {
    /**
     * Each listener call appends a short tag, so the text shows exactly which callbacks ran; it
     * must be cleared between replies in one test.
     */
    private final StringBuilder seen = new StringBuilder();

    private void reply(String body) {
        SimpleReqListener<ThemeResEntityList> listener = new SimpleReqListener<ThemeResEntityList>() {
            @Override public void onSuccess(ThemeResEntityList info) { seen.append("ok:").append(info.getList().size()); }
            @Override public void onException(int code, String msg) { seen.append("error:").append(code).append(msg); }
            @Override public void onExpire() { seen.append("expired"); }
        };
        // A null call is passed, so the callback must not need it; Response.success wraps the body
        // as a 200 HTTP reply.
        new ApiCallback<>(new ReqListenerHost<>(listener), ThemeResEntityList.class).onResponse((Call<String>) null, Response.success(body));
    }

    @Test
    public void successCarriesTheList() {
        reply("{\"code\":200,\"message\":\"\",\"ver\":\"\",\"data\":{\"ret_code\":0,\"ret_msg\":\"\",\"ret_notice\":\"\",\"ret_data\":{\"list\":[{\"art_id\":\"1\"},{\"art_id\":\"2\"}]}}}");
        assertEquals("ok:2", seen.toString());
    }

    @Test
    public void refusedAndExpiredCalls() {
        reply("{\"code\":200,\"message\":\"\",\"ver\":\"\",\"data\":{\"ret_code\":3,\"ret_msg\":\"bad sign\",\"ret_notice\":\"\",\"ret_data\":{}}}");
        assertEquals("error:3bad sign", seen.toString());
        // Cleared so that the next assertion sees only the second reply's callback.
        seen.setLength(0);
        reply("{\"code\":205,\"message\":\"\",\"ver\":\"\",\"data\":{}}");
        assertEquals("expired", seen.toString());
    }

    @Test
    public void noticeOfAnotherTypeKeepsTheList() {
        // ret_notice is an object here, not an empty string as in the other replies, and parsing
        // must still succeed and keep the two-item list.
        reply("{\"code\":200,\"message\":\"\",\"ver\":\"\",\"data\":{\"ret_code\":0,\"ret_msg\":\"\",\"ret_notice\":{\"title\":\"new\"},\"ret_data\":{\"list\":[{\"art_id\":\"1\"},{\"art_id\":\"2\"}]}}}");
        assertEquals("ok:2", seen.toString());
    }

    @Test
    public void unreadableEnvelopeIsAParseError() {
        // ret_code is a string that is not a number, so the envelope fails to parse and
        // onException gets -1.
        reply("{\"code\":200,\"message\":\"\",\"ver\":\"\",\"data\":{\"ret_code\":\"abc\",\"ret_msg\":\"\",\"ret_notice\":\"\",\"ret_data\":{}}}");
        assertEquals("error:-1Parse data error!", seen.toString());
    }
}
