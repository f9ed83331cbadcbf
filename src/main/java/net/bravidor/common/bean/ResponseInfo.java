/*
 * Parses a JSON response body into a status code, message, request id and the raw text of the
 * result object.
 */
package net.bravidor.common.bean;

import com.dalneno.common.bean.BaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseInfo extends BaseInfo {
    private int code;
    private String message;
    private String requestId;
    private String result;

    /**
     * code is required, so a missing or non-numeric code throws JSONException; msg and reqId
     * default to empty strings, and result is null when absent or not an object.
     */
    public ResponseInfo(String jsonStr) throws JSONException {
        JSONObject obj = new JSONObject(jsonStr);
        code = obj.getInt("code");
        message = obj.optString("msg");
        requestId = obj.optString("reqId");
        JSONObject resultObj = obj.optJSONObject("result");
        result = resultObj != null ? resultObj.toString() : null;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getResult() {
        return result;
    }

    /**
     * Only exactly 200 counts; 201 or 0 return false.
     */
    public boolean isSuccess() {
        return code == 200;
    }
}
