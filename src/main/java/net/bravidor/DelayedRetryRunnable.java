/*
 * Calls the activity's checkLicense(true) once the delay ends, but only if the activity is not
 * finishing.
 */
package net.bravidor;

class DelayedRetryRunnable implements Runnable {
    final DelayedRetryClickListener click;

    DelayedRetryRunnable(DelayedRetryClickListener delayedretryclicklistener) {
        click = delayedretryclicklistener;
    }

    @Override
    public void run() {
        if (!click.activity.isFinishing()) {
            click.activity.checkLicense(true);
        }
    }
}
