/*
 * Background check that posts the package name and version code as a form to a remote endpoint and
 * parses the short reply as integer flags. SalesUpdateManager creates and runs it. onPreExecute
 * arms a 15-second message 1 on the shared handler. onPostExecute removes that message and clears
 * SalesUpdateManager.task, then either stores the flags with the sync time or, on -1, sends
 * message 1 at once.
 */
package net.bravidor;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.message.BasicNameValuePair;

import net.bravidor.contact.AppSettings;
import net.bravidor.util.AppHelper;
import net.bravidor.util.DateUtils;

final class SalesCheckTask extends AsyncTask<Void, Void, Integer> {
    public SalesCheckTask() {
    }

    @Override
    protected Integer doInBackground(Void... params) {
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            // Routes through the system's proxy, as Android's own DefaultHttpClient does.
            client.setRoutePlanner(new ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(), null));
            HttpPost httppost = new HttpPost("http://www.sales-check.example/sales.php");
            String version = Integer.toString(AppHelper.getVersionCode());
            List<NameValuePair> nameValuePairs = new ArrayList();
            nameValuePairs.add(new BasicNameValuePair("p", AppHelper.getPackageName2()));
            nameValuePairs.add(new BasicNameValuePair("v", version));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            String response = (String) client.execute(httppost, new BasicResponseHandler());
            // A reply longer than two characters yields -1, so accepted values run from -9 to 99.
            // A non-numeric or empty reply makes valueOf throw, and the catch turns that into -1.
            if (response == null || response.length() > 2) {
                return Integer.valueOf(-1);
            }
            return Integer.valueOf(response);
        } catch (Exception e) {
            return Integer.valueOf(-1);
        } finally {
            // Runs on every exit path, including the early returns and the catch.
            client.getConnectionManager().shutdown();
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Removing the pending message first stops the delayed one from firing after the task has
        // finished.
        SalesUpdateManager.handler.removeMessages(1);
        SalesUpdateManager.task = null;
        // On -1 the last sync time is not updated, so the next checkSales call queries again; the
        // flags stay at the 0 set before the query.
        if (result.intValue() == -1) {
            SalesUpdateManager.handler.sendEmptyMessage(1);
            return;
        }
        AppSettings.setLastSyncTime(DateUtils.now());
        AppSettings.setSaleFlags(result.intValue());
    }

    @Override
    protected void onPreExecute() {
        SalesUpdateManager.handler.sendEmptyMessageDelayed(1, 15000);
    }
}
