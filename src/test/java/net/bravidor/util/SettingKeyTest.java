package net.bravidor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SettingKeyTest {

    @Test
    public void keepsItemsInIdOrderAndFindsThemById() {
        SettingKey<String> calls = new SettingKey<>(1);
        calls.put(30, "c");
        calls.put(10, "a");
        calls.put(20, "b");
        calls.put(10, "a2");

        assertEquals(3, calls.size());
        assertEquals(10, calls.keyAt(0));
        assertEquals("a2", calls.get(10L));
        assertEquals("b", calls.get(1));
        assertNull(calls.get(15L));

        calls.remove(20);
        assertFalse(calls.contains(20));
        assertEquals("c", calls.valueAt(1));
    }

    @Test
    public void appendedItemsAreFoundOnceSorted() {
        SettingKey<String> groups = new SettingKey<>();
        groups.append(7, "x");
        groups.append(3, "y");
        groups.append(5, "z");
        groups.sortKeys();

        assertEquals(3, groups.keyAt(0));
        assertEquals(7, groups.keyAt(2));
        assertEquals("z", groups.get(5L));

        SettingKey<String> copy = new SettingKey<>();
        copy.copyFrom(groups);
        groups.delete(5);
        assertTrue(copy.containsId(5));
        assertEquals(2, groups.size());
    }
}
