/*
 * Posts a registration request for this device in the background and turns the server's reply into
 * a number of seconds for TrialManager. onPreExecute arms a 15-second timeout message on
 * TrialManager.handler. onPostExecute removes that message and clears
 * TrialManager.registrationTask. It then either re-sends the timeout at once on failure, or stores
 * the granted seconds, sets state 1 and runs a non-forced license check.
 */
package net.bravidor.util;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.message.BasicNameValuePair;

final class RegistrationTask extends AsyncTask<Void, Void, Integer> {
	public RegistrationTask() {
	}

	@Override
	protected Integer doInBackground(Void... p) {
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// Routes through the system's proxy, as Android's own DefaultHttpClient does.
			httpClient.setRoutePlanner(new ProxySelectorRoutePlanner(httpClient.getConnectionManager().getSchemeRegistry(), null));
			HttpPost httpPost = new HttpPost("http://registration.example/registration.php");
			String id = AppHelper.getDeviceUuid();
			String password = AppHelper.getPackageName2();
			String version = "" + AppHelper.getVersionCode();

			// The checksum starts at 1 and adds every decimal digit in the id, skipping other
			// characters; e.g. "a1b2" gives 1+1+2 = 4.
			int checksum = 1;
			for (int i = 0; i < id.length(); i++) {
				int digit = Character.digit(id.charAt(i), 10);
				if (digit != -1) {
					checksum += digit;
				}
			}

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("d", id));
			nameValuePairs.add(new BasicNameValuePair("p", password));
			nameValuePairs.add(new BasicNameValuePair("v", version));
			nameValuePairs.add(new BasicNameValuePair("c", Integer.toString(checksum)));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			ResponseHandler<String> handler = new BasicResponseHandler();
			// BasicResponseHandler returns the body as text and throws for status codes of 300 or
			// more, which the catch turns into -1.
			String response = httpClient.execute(httpPost, handler);
			int value;
			if (response == null) {
				return -1;
			} else if (response.length() > 3) {
				value = 71;
			} else {
				value = Integer.valueOf(response);
			}
			// The reply counts hours; e.g. "12" gives 12*60*60 = 43200 seconds.
			return value * 60 * 60;
		} catch (Exception e) {
			// Probably service is down or wrong response
			return -1;
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		// The pending timeout is removed first so it cannot overwrite the result below. Clearing
		// registrationTask lets startRegistration create a new task later.
		TrialManager.handler.removeMessages(TrialManager.MSG_REQUEST_TIMEOUT);
		TrialManager.registrationTask = null;
		if (result == -1) {
			// On failure the timeout fires now, so TrialHandler sets state 3 just as it does after
			// 15 seconds.
			TrialManager.handler.sendEmptyMessage(TrialManager.MSG_REQUEST_TIMEOUT);
		} else {
			TrialManager.lastUpdateTime = System.currentTimeMillis();
			TrialManager.lastSyncTime = System.currentTimeMillis();
			TrialManager.remainingSeconds = result;
			TrialManager.setState(1); // VALID
			TrialManager.checkLicense(false);
		}
	}

	@Override
	protected void onPreExecute() {
		TrialManager.handler.sendEmptyMessageDelayed(TrialManager.MSG_REQUEST_TIMEOUT, 15000L);
	}
}
