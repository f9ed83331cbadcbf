/*
 * Parses a JSON reply once, in the constructor, into a code, a message, a request id and the
 * result object kept as JSON text, and then exposes them read-only.
 */
package net.bravidor.netcommon.bean;

import com.dalneno.common.bean.BaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求返回信息类
 */
public class ResponseInfo extends BaseInfo
{
    private int code;
    private String message;
    private String requestId;
    private String result;

    public ResponseInfo(String json) throws JSONException
    {
        JSONObject jsonObject = new JSONObject(json);
        // getInt throws JSONException when code is missing or not numeric, so construction fails.
        // msg and reqId use optString and become empty strings when they are absent.
        code = jsonObject.getInt("code");
        message = jsonObject.optString("msg");
        requestId = jsonObject.optString("reqId");
        JSONObject result = jsonObject.optJSONObject("result");
        // A missing result, or one that is not a JSON object, leaves getResult null.
        this.result = result == null ? null : result.toString();
    }

    public int getCode()
    {
        return code;
    }

    public String getMessage()
    {
        return message;
    }

    public String getRequestId()
    {
        return requestId;
    }

    public String getResult()
    {
        return result;
    }

    public boolean isSuccess()
    {
        // Only exactly 200 counts as success.
        return code == 200;
    }
}
