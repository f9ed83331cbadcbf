package net.bravidor.calllog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import hostproviders.HostProviders;

import net.bravidor.util.AppHelper;
import net.bravidor.util.Contact;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * The loaders on this test's application, over the filled stand-in providers. They are
 * process-wide singletons that observe one application's resolver, so each test makes them anew.
 */
public final class Loaders {

    private Loaders() {
    }

    public static void install() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHelper.setContext(app);
        HostProviders.install(app, null);
        ContactsHolder.m_pInstance = new ContactRepository();
        RegistryHolder.sharedRegistry = new GroupLoader();
        InstanceHolder.instance = new CallLogManager();
    }

    /**
     * Runs the main looper, which the background loads post their results to, until the condition
     * holds, for at most 30 s of wall clock: a loaded machine gives the loads less time per pass.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Lets the queued loads finish: each waits on its worker until the main looper takes its
     * result, and a worker left waiting would hold back the next test's loads.
     */
    public static void quiesce() throws InterruptedException {
        for (int quiet = 0, i = 0; quiet < 30 && i < 500; i++) {
            quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    public static Contact named(String name) {
        for (Contact c : ContactRepository.getContacts()) {
            if (c.getNameSource().equals(name)) {
                return c;
            }
        }
        return null;
    }
}
