/*
 * Wraps a Volley request so its outcome goes to an OnRequestListener, tagged with the AttachInfo
 * given at construction. Building it fires start; parseNetworkResponse decodes the body into the
 * type named by AttachInfo.cls; Volley then hands the result to deliverResponse (success) or any
 * error to deliverError (fail).
 */
package wyx.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Performer extends Request {
    //请求参数
    private Map<String, String> params;
    private AttachInfo attachInfo;
    //监听
    private OnRequestListener listener;
    //json转换工具
    private Gson gson;//工具

    public Performer(int method, String url, AttachInfo attachInfo, OnRequestListener listener) {
        // No Volley error listener is passed because deliverError is overridden to report through
        // the listener instead.
        super(method, url, null);
        this.attachInfo = attachInfo;
        this.listener = listener;
        gson = new Gson();
        // start fires as soon as the object is built, before the request is queued or sent.
        this.listener.start(attachInfo.reqFlag);
    }

    public Performer(int method, String url, Map<String, String> params, AttachInfo attachInfo, OnRequestListener listener) {
        this(method, url, attachInfo, listener);
        this.params = params;
    }



    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return super.getHeaders();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Null when the four-argument constructor was used.
        return params;
    }

    @Override
    protected void deliverResponse(Object response) {
        listener.success(attachInfo, response);
    }

    @Override
    public void deliverError(VolleyError volleyError) {
        listener.fail(attachInfo, volleyError);
    }

    /**
     * 根据类型返回转换结果
     * @param networkResponse
     * @return
     */
    @Override
    protected Response parseNetworkResponse(NetworkResponse networkResponse) {
        Object res=null;
        try {
            // The charset is read from the Content-Type header, with HttpHeaderParser's default
            // used when none is named.
            String str = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
            // Checks use identity, so only exactly String, JSONObject or JSONArray match; any
            // other class, even a subclass, goes to Gson, e.g. cls User.class with body
            // {"name":"a"} yields a User.
            if(attachInfo.cls==String.class){
                res=str;
            }else if(attachInfo.cls==JSONObject.class) {
                res = new JSONObject(str);
            }else if(attachInfo.cls==JSONArray.class) {
                res = new JSONArray(str);
            }else{
                res = gson.fromJson(str,attachInfo.cls);
            }
        } catch(UnsupportedEncodingException uee) {
            return Response.error(new ParseError(uee));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
        // The error returns skip this, so stop runs only on the success path.
        listener.stop(attachInfo.reqFlag);
        return Response.success(res,
                HttpHeaderParser.parseCacheHeaders(networkResponse));
    }
}
