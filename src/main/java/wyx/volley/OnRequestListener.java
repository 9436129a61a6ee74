package wyx.volley;

import com.android.volley.VolleyError;

/**
 * start fires when a Performer is built; stop fires only after a parse that returns success.
 */
public interface OnRequestListener<T> {
    /**
     * 请求开始回调
     * @param reqFlag
     */
    void start(String reqFlag);

    /**向调用此平台请求结束回调
     * @param reqFlag
     */
    void stop(String reqFlag);

    /**
     * 调用此平台请求成功回调
     * @param attachInfo
     * @param t
     */
    void success(AttachInfo attachInfo, T t);

    /**
     * 调用此平台请求失败回调
     * @param attachInfo
     * @param error
     */
    void fail(AttachInfo attachInfo, VolleyError error);
}
