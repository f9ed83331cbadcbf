package com.dalneno.common.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaskStatusTest {
    private final List<Object> heard = new ArrayList<>();

    private final TaskCallback<Object> callback = new TaskCallback<Object>() {
        @Override
        public void onSuccess(Object result) {
            heard.add(result);
        }

        @Override
        public void onFailed(Exception e) {
            heard.add(e.getMessage());
        }
    };

    @Test
    public void resultOrFailureReachesTheCallbackOnTheMainThread() throws Exception {
        TaskStatus ok = new TaskStatus() {
            @Override
            protected void execute() {
                handleCallback(42);
            }
        };
        TaskStatus failing = new TaskStatus() {
            @Override
            protected void execute() throws Exception {
                throw new Exception("offline");
            }
        };
        ok.setCallback(callback);
        failing.setCallback(callback);
        Thread worker = new Thread(() -> {
            ok.run();
            failing.run();
        });
        worker.start();
        worker.join();
        assertEquals(0, heard.size());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(42, heard.get(0));
        assertEquals("offline", heard.get(1));
    }
}
