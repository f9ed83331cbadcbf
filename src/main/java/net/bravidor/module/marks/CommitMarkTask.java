/*
 * Submits one mark for a phone number. execute builds a request to the mark submission endpoint
 * with the mark's type, the optional custom text, the region code and the phone number, fetches it
 * through a NetworkClient, and hands the raw response string to handleCallback.
 */
package net.bravidor.module.marks;

import android.content.Context;

import com.dalneno.common.exception.TaskException;
import com.dalneno.common.task.TaskStatus;

import net.bravidor.netcommon.client.NetworkClient;
import net.bravidor.netcommon.request.HttpRequest;

import org.json.JSONException;

public class CommitMarkTask extends TaskStatus {

    private Context mContext;

    private String country_code;

    private String phone_num;

    private MarkInfo info;

    private String custom;

    public CommitMarkTask(Context mContext, String country_code, String phone_num, MarkInfo info, String custom) {
        this.mContext = mContext;
        this.country_code = country_code;
        this.phone_num = phone_num;
        this.info = info;
        this.custom = custom;
    }

    @Override
    protected void execute() throws TaskException, JSONException {

        NetworkClient mNetClient = new NetworkClient();

        HttpRequest request = new HttpRequest("https://marks.service.example/api/mark/submit");
        request.addParam("marktypes", info.getType());
        // Null or empty custom text leaves the parameter out of the request entirely.
        if (custom != null && custom.length() > 0) {
            request.addParam("custom", custom);
        }
        request.addParam("regioncode", country_code);
        request.addParam("phone", phone_num);
        request.build();

        String resultJson = mNetClient.fetch(request);
        // The response goes to the callback as an unparsed string, so reading it is the callback's
        // job.
        handleCallback(resultJson);
    }
}
