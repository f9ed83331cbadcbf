/*
 * Runnable that asks MarksData to request marks for the main activity whenever it runs.
 */
package net.bravidor;

import net.bravidor.marks.MarksData;

class MarksRefreshRunnable implements Runnable {
    final XPhoneActivity activity;

    MarksRefreshRunnable(XPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MarksData.requestMarks(this.activity);
    }
}
