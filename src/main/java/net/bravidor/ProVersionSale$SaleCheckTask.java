/*
 * Background sale check that posts the product name and version code as a form to a remote
 * endpoint and turns the reply into a small integer, with -1 for any failure. onPreExecute arms a
 * 15-second timeout message on ProVersionSale's handler. onPostExecute disarms it, clears
 * ProVersionSale.checkTask and, on success, stores the value and the check time in Settings.
 */
package net.bravidor;

import android.os.AsyncTask;

import java.util.ArrayList;

import net.bravidor.data.Settings;
import net.bravidor.engine.AppHelper;
import net.bravidor.engine.TimeHelper;

import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

final class ProVersionSale$SaleCheckTask extends AsyncTask<Void, Void, Integer>
{
    public ProVersionSale$SaleCheckTask()
    {
    }

    @Override
    protected Integer doInBackground(Void[] params)
    {
        HttpClient client = new DefaultHttpClient();
        try
        {
            HttpPost post = new HttpPost("http://www.sales-check.example/sales.php");
            String version = Integer.toString(AppHelper.getVersionCode());
            ArrayList nameValuePairs = new ArrayList();
            nameValuePairs.add(new BasicNameValuePair("p", AppHelper.getProductName()));
            nameValuePairs.add(new BasicNameValuePair("v", version));
            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            BasicResponseHandler responseHandler = new BasicResponseHandler();
            String sale = (String)client.execute(post, responseHandler);
            // A reply longer than two characters counts as invalid. A two-character reply such as
            // "15" parses to 15, while one that is not a number throws and ends as -1 through the
            // catch below.
            if (sale == null)
                return Integer.valueOf(-1);
            if (sale.length() > 2) {
                return Integer.valueOf(-1);
            } else {
                return Integer.valueOf(Integer.valueOf(sale).intValue());
            }
        }
        catch (Exception e) { }
        finally
        {
            // Runs on every path, so the client's connections are released even after an error.
            client.getConnectionManager().shutdown();
        }
        return Integer.valueOf(-1);
    }

    @Override
    protected void onPostExecute(Integer result)
    {
        // Removes the pending timeout so it cannot fire after this task has finished.
        ProVersionSale.handler.removeMessages(1);
        ProVersionSale.checkTask = null;
        if (result.intValue() == -1) {
            ProVersionSale.handler.sendEmptyMessage(1);
        } else {
            // Only a valid result records the time, so after a failure the next checkForSale call
            // tries again.
            Settings.setLastSaleCheckTime(TimeHelper.now());
            Settings.setSaleValue(result.intValue());
        }
    }

    @Override
    protected void onPreExecute()
    {
        ProVersionSale.handler.sendEmptyMessageDelayed(1, 15000L);
    }
}
