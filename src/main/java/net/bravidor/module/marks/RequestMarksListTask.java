/*
 * Supplies the list of mark types, preferring a cached copy. execute first tries the raw JSON
 * saved in preferences and fetches the config endpoint only when that copy is absent or a day old.
 * A successful fetch stores the request time and the raw response, then delivers the parsed list
 * through handleCallback. When fetching or parsing fails, no callback is made and the error is
 * logged only in debug mode.
 */
package net.bravidor.module.marks;

import android.content.Context;
import android.text.format.DateUtils;

import com.dalneno.common.task.TaskStatus;
import com.dalneno.common.util.DebugChecker;
import com.dalneno.common.util.DebugLog;
import com.dalneno.common.util.PrefsUtil;

import java.util.ArrayList;

import net.bravidor.netcommon.client.NetworkClient;
import net.bravidor.netcommon.request.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestMarksListTask extends TaskStatus {
    private final String TAG = RequestMarksListTask.class.getSimpleName();

    public static final int MARKS_INFO_EXPIRED = 24;

    private Context mContext;

    public RequestMarksListTask(Context context) {
        mContext = context;
    }

    /**
     * Expects a top-level "marks" array; any element lacking marktype makes the whole parse throw.
     */
    private ArrayList<MarkInfo> parseMarksList(String resultJson) throws JSONException {
        JSONObject jsonObject = new JSONObject(resultJson);
        JSONArray jsonArray = jsonObject.getJSONArray("marks");
        ArrayList<MarkInfo> markInfos = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            markInfos.add(new MarkInfo(jsonArray.getJSONObject(i)));
        }
        return markInfos;
    }

    // The cached list is used for one day after the last successful request.
    private ArrayList<MarkInfo> readFromLocal() throws JSONException {
        String cacheMarksData = null;
        // The default of -1 stands for a missing timestamp, which skips the cache.
        long lastRequestTime = PrefsUtil.getLong(mContext, "MAIN_REUEST_MARKS_LIST_LAST", -1l);
        // A timestamp 23 hours old gives a difference below DAY_IN_MILLIS (86,400,000 ms), so the
        // cache is read; at 24 hours or more it is ignored.
        if (lastRequestTime >= 0 && System.currentTimeMillis() - lastRequestTime < DateUtils.DAY_IN_MILLIS) {
            cacheMarksData = PrefsUtil.getString(mContext, "MAIN_REUEST_MARKS_LIST_STR");
        }

        // A missing or empty cached string returns null, which tells execute to fetch.
        if (cacheMarksData != null && cacheMarksData.length() > 0) {
            return parseMarksList(cacheMarksData);
        }

        return null;
    }

    @Override
    protected void execute() throws JSONException {
        ArrayList<MarkInfo> marks = readFromLocal();
        if (null != marks) {
            handleCallback(marks);
        } else {
            NetworkClient mNetClient = new NetworkClient();

            HttpRequest request = new HttpRequest("https://marks.service.example/api/mark/config");
            request.build();
            String resultJson = null;
            // Errors from fetching or parsing are caught below and produce no callback.
            try {
                resultJson = mNetClient.fetch(request);
                marks = parseMarksList(resultJson);
                if (marks == null) {
                    if (DebugChecker.isDebugMode(mContext)) {
                        DebugLog.error(TAG + " msg error:https://marks.service.example/api/mark/config");
                        DebugLog.error(resultJson);
                    }
                } else {
                    // Time and response are saved only after the response has parsed, so the cache
                    // holds JSON that parseMarksList accepted.
                    PrefsUtil.putLong(
                            mContext,
                            "MAIN_REUEST_MARKS_LIST_LAST",
                            System.currentTimeMillis());
                    PrefsUtil.putString(
                            mContext,
                            "MAIN_REUEST_MARKS_LIST_STR",
                            resultJson);

                    handleCallback(marks);
                }
            } catch (Exception e) {
                if (DebugChecker.isDebugMode(mContext)) {
                    e.printStackTrace();
                    DebugLog.error("msg error:" + resultJson);
                }
            }
        }
    }
}
