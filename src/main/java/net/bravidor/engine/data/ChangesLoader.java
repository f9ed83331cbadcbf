package net.bravidor.engine.data;

import net.bravidor.engine.AppHelper;
import net.bravidor.engine.AsyncJob;

/**
 * Background job that queries the owner for changes and hands the result to notifyObservers.
 */
class ChangesLoader extends AsyncJob<DataDB$DBChangesAbstract> {

    final DataDB owner;

    ChangesLoader(DataDB owner, int priority, boolean waitChange) {
        super(priority, waitChange);
        this.owner = owner;
    }

    @Override
    protected DataDB$DBChangesAbstract compute() {
        DataDB$DBChangesAbstract changes;
        do {
            // A null result means the query failed. The loop repeats, 250 ms apart, until
            // queryChanges returns non-null, so the job finishes only after one query succeeds.
            changes = owner.queryChanges();
            // Retry until the query yields a result
            if (changes == null) AppHelper.sleep(250);
        } while (changes == null);
        return changes;
    }

    @Override
    protected void onResult(DataDB$DBChangesAbstract value) {
        deliver(value);
    }

    protected void deliver(DataDB$DBChangesAbstract changes) {
        owner.notifyObservers(changes);
    }
}
