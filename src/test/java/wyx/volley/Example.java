/*
 * Runs three GET requests through Performer against a live server named by the url system
 * property. Listener prints each callback and pumps Robolectric's main looper, where Volley
 * delivers answers, until all three have answered or about ten seconds pass. Each request's
 * AttachInfo class picks how its body is parsed: as a User, a JSONArray or a String.
 */
package wyx.volley;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

// The example, against stubs/www: mvn -B test -Dtest=Example -Durl=http://127.0.0.1:8000/
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * Target for a parsed JSON object; the tests expect name and city to be filled from matching
     * keys.
     */
    static class User {
        String name, city;

        public String toString() { return name + " of " + city; }
    }

    // Prints and keeps each callback; result is the last success or fail
    static class Listener implements OnRequestListener<Object> {
        final List<String> calls = new ArrayList<>();
        /**
         * Counts success and fail calls together, so await can compare it with the number of
         * requests sent.
         */
        int answered;
        Object result;

        void call(String call) { System.out.println(call); calls.add(call); }
        public void start(String reqFlag) { call("start " + reqFlag); }
        public void stop(String reqFlag) { call("stop " + reqFlag); }
        public void success(AttachInfo attachInfo, Object o) { call("success " + attachInfo.reqFlag + ": " + o); result = o; answered++; }
        public void fail(AttachInfo attachInfo, VolleyError error) { call("fail " + attachInfo.reqFlag + ": " + error); result = error; answered++; }

        // Volley answers on the main looper: idle it until n requests have answered
        void await(int n) throws InterruptedException {
            // At most 1000 rounds of 10 ms, so about ten seconds; on timeout it returns quietly
            // and leaves result unchanged.
            for (int i = 0; answered < n && i < 1000; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
        }
    }

    @Test
    public void run() throws InterruptedException {
        // Must end with a slash, since request paths are appended to it directly.
        String url = System.getProperty("url");
        Listener listener = new Listener();
        RequestQueue queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication());
        queue.add(new Performer(Request.Method.GET, url + "user.json", new AttachInfo("user", User.class), listener));
        queue.add(new Performer(Request.Method.GET, url + "users.json", new AttachInfo("users", JSONArray.class), listener));
        queue.add(new Performer(Request.Method.GET, url + "missing", new AttachInfo("missing", String.class), listener));
        listener.await(3);
    }
}
