package net.bravidor.contact;

import net.bravidor.calllog.CallLogManager;
import net.bravidor.calllog.ContactRepository;
import net.bravidor.calllog.GroupLoader;
import net.bravidor.calllog.Loaders;

import org.junit.After;
import org.junit.Before;

import java.lang.reflect.Field;

/** Tests that start the app's data layer and its controller afresh on their application. */
public abstract class DataLayer {

    @Before
    public void startDataLayer() throws Exception {
        Loaders.install();
        Field instance = MainController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        MainController.initialize();
        Loaders.await(() -> ContactRepository.getInstance().isReady() && GroupLoader.getInstance().isReady()
                && CallLogManager.getInstance().isReady() && MainController.isDataReady());
        Loaders.quiesce();
    }

    @After
    public void stopDataLayer() throws Exception {
        Loaders.quiesce();
    }
}
