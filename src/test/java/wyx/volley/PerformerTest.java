/*
 * Checks Performer against a local MockWebServer, which replays enqueued responses in order, so
 * each test enqueues before it sends. The tests cover a body parsed by the AttachInfo class, POST
 * params sent as a form body, and HTTP errors, unknown charsets and bad JSON reaching fail. Each
 * send makes a fresh Listener and queue, so listener then holds only the last request's callbacks.
 */
package wyx.volley;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PerformerTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Replaced on each send; read it after a send to see that request's callbacks.
     */
    private Example.Listener listener;

    // Builds a Performer (so start fires) and queues it as an app does, then waits for its answer
    private Object send(int method, Map<String, String> params, Class<?> cls) throws InterruptedException {
        listener = new Example.Listener();
        String url = server.url("/").toString();
        AttachInfo info = new AttachInfo("f", cls);
        // Uses the params constructor only when params are given, so null tests the constructor
        // without them.
        Volley.newRequestQueue(RuntimeEnvironment.getApplication()).add(params == null
                ? new Performer(method, url, info, listener) : new Performer(method, url, params, info, listener));
        listener.await(1);
        return listener.result;
    }

    private Object get(Class<?> cls, String body) throws InterruptedException {
        server.enqueue(new MockResponse().setBody(body));
        return send(Request.Method.GET, null, cls);
    }

    @Test
    public void parsesResponseByAttachedClass() throws Exception {
        assertEquals("hi", get(String.class, "hi"));
        assertEquals(1, ((JSONObject) get(JSONObject.class, "{\"a\":1}")).getInt("a"));
        assertEquals(2, ((JSONArray) get(JSONArray.class, "[1,2]")).getInt(1));
        get(Example.User.class, "{\"name\":\"Ann\",\"city\":\"Oslo\"}");
        assertEquals(Arrays.asList("start f", "stop f", "success f: Ann of Oslo"), listener.calls);
    }

    @Test
    public void postsParamsAsFormBody() throws Exception {
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse());
        send(Request.Method.POST, Collections.singletonMap("k", "v w"), String.class);
        // A space encodes as plus and each pair ends with an ampersand, so one pair gives k=v+w&.
        assertEquals("k=v+w&", server.takeRequest().getBody().readUtf8());
        send(Request.Method.POST, null, String.class);
        // Without params the POST body is empty.
        assertEquals(0, server.takeRequest().getBodySize());
    }

    @Test
    public void errorStatusReachesFail() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404).setBody("no"));
        assertEquals(404, ((VolleyError) send(Request.Method.GET, null, String.class)).networkResponse.statusCode);
        // A failed request records two calls, one fewer than the three of a success.
        assertEquals(2, listener.calls.size());
    }

    @Test
    public void unknownCharsetAndBadJsonFail() throws Exception {
        server.enqueue(new MockResponse().setHeader("Content-Type", "text/plain; charset=nope"));
        assertTrue(send(Request.Method.GET, null, String.class) instanceof ParseError);
        assertEquals(2, listener.calls.size());
        assertTrue(get(JSONObject.class, "not json") instanceof ParseError);
        // Bad JSON gives the same count, so a parse failure is reported like an HTTP error.
        assertEquals(2, listener.calls.size());
    }
}
