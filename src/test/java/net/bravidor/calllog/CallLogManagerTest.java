package net.bravidor.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;

import hostproviders.CallLogProviderStandIn;

import net.bravidor.util.CallEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

/** The call log: each load reports the calls deleted since the one before. */
@RunWith(RobolectricTestRunner.class)
public class CallLogManagerTest {

    private final ArrayList<CallLogChanges> seen = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Loaders.install();
        ContactRepository.getInstance().startLoading();
        CallLogManager.getInstance().startLoading();
        Loaders.await(() -> ContactRepository.getInstance().isReady() && CallLogManager.getInstance().isReady());
        CallLogManager.getInstance().addListener(new UriObserver() {
            @Override
            protected void onChanged(Uri uri) {
            }

            @Override
            protected void onChangedWithData(Uri uri, ChangeResult changes) {
                seen.add((CallLogChanges) changes);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        Loaders.quiesce();
    }

    private CallEntry call(String number) {
        for (int i = 0; i < CallLogManager.getCache().size(); i++) {
            if (CallLogManager.getCache().valueAt(i).getPhone().equals(number)) {
                return CallLogManager.getCache().valueAt(i);
            }
        }
        return null;
    }

    @Test
    public void secondDeletionReportsOnlyTheCallDeletedThen() throws Exception {
        CallEntry first = call("+12025550199"), second = call("+12025550113");
        assertNotNull(first);
        CallLogManager.deleteCalls(Collections.singleton(first));
        Loaders.await(() -> call("+12025550199") == null);
        CallLogManager.deleteCalls(Collections.singleton(second));
        Loaders.await(() -> call("+12025550113") == null);
        CallLogChanges last = seen.get(seen.size() - 1);
        assertEquals(1, last.removed.size());
        assertTrue(last.removed.contains(second.getId()));
    }

    /** A call log that refuses every query while closed, as it does once its permission is taken back. */
    public static class ClosedCallLog extends CallLogProviderStandIn {
        final AtomicInteger queries = new AtomicInteger();
        volatile boolean closed = true;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            queries.incrementAndGet();
            if (closed) throw new SecurityException("Permission Denial");
            return super.query(uri, projection, selection, selectionArgs, sortOrder);
        }
    }

    @Test
    public void failedLoadIsTriedAgainAfterAPauseUntilTheLogOpens() throws Exception {
        ClosedCallLog log = Robolectric.setupContentProvider(ClosedCallLog.class, CallLog.AUTHORITY);
        CallLogManager manager = new CallLogManager();
        manager.startLoading();
        Thread.sleep(600);
        // Each load tries four queries; 250 ms between loads allows three or four loads here.
        assertTrue(log.queries.get() + " queries", log.queries.get() <= 20);
        log.closed = false;
        Loaders.await(manager::isReady);
    }
}
