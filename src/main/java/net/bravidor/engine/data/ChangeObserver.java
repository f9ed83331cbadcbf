package net.bravidor.engine.data;

import android.database.ContentObserver;
import android.os.Handler;

class ChangeObserver extends ContentObserver {

    final DataDB owner;

    ChangeObserver(DataDB owner, Handler handler) {
        super(handler);
        this.owner = owner;
    }

    @Override
    public boolean deliverSelfNotifications() {
        // Also react to changes made by this process, such as batch deletes.
        return true;
    }

    @Override
    public void onChange(boolean selfChange) {
        // Changes before load() are ignored, because the first load reads everything anyway.
        if (owner.loaded != null) {
            owner.loader.start();
        }
    }
}
