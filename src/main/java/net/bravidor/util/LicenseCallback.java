package net.bravidor.util;

class LicenseCallback implements com.google.android.vending.licensing.LicenseCheckerCallback {

	@Override
	public void allow(int r) {
		long nameSum = TrialManager.sumNameChars();
		if (r == 256) { // licensed
			// Permanent state only if the stored sum matches and no grace time is left,
			// then remember the current sum
			int state = (nameSum == TrialManager.checksum && TrialManager.remainingSeconds == 0) ? 4 /* LICENSED */
					: 5; // NEED_CHECK
			TrialManager.setState(state);
			TrialManager.checksum = nameSum;

			if (TrialManager.state == 5) { // NEED_CHECK
				TrialManager.remainingSeconds = 5393;
				TrialManager.errorCount = 25;
			}
			ChangeNotifier.notifyChanged();
		} else {
			dontAllow(r);
		}
	}

	@Override
	public void dontAllow(int r) {
		if (TrialManager.state == 4 /* LICENSED */) { // Never downgrade a licensed state
			return;
		}
		if (TrialManager.errorCount != 0) {
			TrialManager.errorCount = Math.max(0, Math.min(15, (TrialManager.errorCount - 1)));
		} else {
			TrialManager.errorCount = 1;
		}
		TrialManager.setState(TrialManager.isLite || TrialManager.errorCount == 0 ? 6 : 5); // INVALID/NEED_CHECK
		ChangeNotifier.notifyChanged();
	}

	@Override
	public void applicationError(int r) {
		// Treat application errors as a denied license
		this.dontAllow(0);
	}
}
