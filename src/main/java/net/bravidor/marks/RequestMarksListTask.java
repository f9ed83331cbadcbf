/*
 * Loads the mark type list. It prefers the last stored response when that response is under a day
 * old, and otherwise fetches the mark configuration from the server. A fresh response is parsed,
 * stored with its fetch time, and passed to handleCallback. MarksData.refreshMarks forces the
 * network path by setting that time to -1.
 */
package net.bravidor.marks;

import android.content.Context;

import com.dalneno.common.task.TaskStatus;
import net.bravidor.analytics.DebugLog;
import com.dalneno.common.util.LogUtil;
import com.dalneno.common.util.PreferenceHelper;

import java.util.ArrayList;

import net.bravidor.common.api.ApiClient;
import net.bravidor.common.signing.RequestBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestMarksListTask extends TaskStatus {

    private final String TAG = RequestMarksListTask.class.getSimpleName();

    private Context mContext;

    /**
     * Expects a top-level object whose marks array holds one object per mark. A missing array, or
     * a mark without marktype, throws JSONException.
     */
    private ArrayList<MarkInfo> parseMarksList(String results) throws JSONException {

        JSONObject responseJson = new JSONObject(results);

        JSONArray markListArray = responseJson.getJSONArray("marks");

        ArrayList<MarkInfo> list = new ArrayList<MarkInfo>();

        for (int i = 0; i < markListArray.length(); i++) {
            JSONObject object = markListArray.getJSONObject(i);
            list.add(new MarkInfo(object));
        }
        return list;
    }

    public static final int MARKS_INFO_EXPIRED = 24;

    /**
     * Returns null when the stored time is negative, the copy is 86,400,000 ms (24 hours) or
     * older, or the stored text is null or empty. Stored text that fails to parse throws instead.
     */
    private ArrayList<MarkInfo> readFromLocal() throws JSONException {
        long lastReuest = PreferenceHelper.getLong(mContext,
                "MAIN_REUEST_MARKS_LIST_LAST", -1L);
        String content = null;
        if (lastReuest >= 0) {

            // cached list is valid for one day
            if (System.currentTimeMillis() - lastReuest < 24 * 60 * 60 * 1000) {

                content = PreferenceHelper.getString(mContext,
                        "MAIN_REUEST_MARKS_LIST_STR");
            }
        }
        if (content != null && content.length() > 0) {
            return parseMarksList(content);
        }

        return null;
    }

    public RequestMarksListTask(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected void execute() throws JSONException {


        // A JSONException from parsing the cached text propagates out of execute rather than
        // falling back to the network.
        ArrayList<MarkInfo> local = readFromLocal();

        if (local != null) {
            handleCallback(local);
        } else {

            ApiClient apiClient = new ApiClient();
            RequestBuilder builder = new RequestBuilder(
                    "http://pp.service.example/api/mark/config");
            builder.build();

            String jsonStr = null;
            try {
                jsonStr = apiClient.request(builder);

                ArrayList<MarkInfo> list = parseMarksList(jsonStr);

                if (null == list) {
                    if (DebugLog.isDebugEnabled(mContext)) {
                        LogUtil.log("RequestMarksListTask msg error:http://pp.service.example/api/mark/config");
                        LogUtil.log(jsonStr);
                    }
                } else {

                    // Time and text are written only after parsing succeeds, so a response that
                    // fails to parse never replaces the stored copy.
                    PreferenceHelper.putLong(
                            mContext,
                            "MAIN_REUEST_MARKS_LIST_LAST",
                            System.currentTimeMillis());

                    PreferenceHelper.putString(mContext,"MAIN_REUEST_MARKS_LIST_STR",jsonStr);
                    handleCallback(list);

                }
            } catch (Exception e) {

                if (DebugLog.isDebugEnabled(mContext)) {
                    e.printStackTrace();
                    LogUtil.log("msg error:" + jsonStr);
                }
            }

        }
    }
}
