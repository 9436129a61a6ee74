/*
 * Pairs a caller-chosen request flag with the class that a response should be decoded into.
 */
package wyx.volley;

public class AttachInfo {
    public String reqFlag;
    public Class cls;

    public AttachInfo(String reqFlag, Class<?> cls) {
        this.reqFlag = reqFlag;
        this.cls = cls;
    }
}
