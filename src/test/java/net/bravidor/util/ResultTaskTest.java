package net.bravidor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultTaskTest {
    private Thread workThread, resultThread;
    private String result;

    @Test
    public void worksInTheBackgroundAndDeliversOnTheCreatingThread() throws Exception {
        ResultTask<String> task = new ResultTask<String>(true) {
            @Override
            protected String doInBackground() {
                workThread = Thread.currentThread();
                return "done";
            }

            @Override
            protected void onResult(String r) {
                resultThread = Thread.currentThread();
                result = r;
            }
        };
        task.start();
        for (int i = 0; i < 500 && result == null; ++i) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("done", result);
        assertSame(Looper.getMainLooper().getThread(), resultThread);
        assertNotSame(resultThread, workThread);
    }
}
