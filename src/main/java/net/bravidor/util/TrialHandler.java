/*
 * Dispatches TrialManager's two message codes: MSG_VALIDATE runs a non-forced license check, and
 * MSG_REQUEST_TIMEOUT cancels any running registration and sets state 3. It ignores other codes.
 */
package net.bravidor.util;

import android.os.Handler;
import android.os.Message;

final class TrialHandler extends Handler {
	@Override
	public void handleMessage(Message m) {
		switch (m.what) {
			default:
				break;
			case TrialManager.MSG_VALIDATE:
				TrialManager.checkLicense(false);
				break;
			case TrialManager.MSG_REQUEST_TIMEOUT:
				if (TrialManager.registrationTask != null) {
					TrialManager.registrationTask.cancel(true);
					TrialManager.registrationTask = null;
				}
				TrialManager.setState(3); // REGISTRATION_FAILED
				break;
		}
	}
}
