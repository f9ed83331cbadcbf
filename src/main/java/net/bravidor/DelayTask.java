/*
 * Background wait that sleeps in one-second steps for at most two seconds while TrialManager
 * reports state 6, and stops early once that state changes.
 */
package net.bravidor;

import net.bravidor.util.ListenableTask;
import net.bravidor.util.TrialManager;

public final class DelayTask extends ListenableTask<Void,Void,Void> {

    @Override
    protected Void doInBackground(Void... params) {
        try {
            for(
                int i = 0;
                i < 2 && TrialManager.getState() == 6;
                Thread.sleep(1000)
            ) {
                i += 1;
            }
        } catch(Exception e) {
        }
        return null;
    }
}
