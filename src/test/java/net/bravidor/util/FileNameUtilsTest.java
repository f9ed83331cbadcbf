package net.bravidor.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class FileNameUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void copiesAndMovesBackupFiles() throws Exception {
        File src = folder.newFile("Settings.xml");
        Files.write(src.toPath(), "<map/>".getBytes("UTF-8"));
        File backup = new File(folder.newFolder("123"), "Settings.xml");

        assertTrue(FileNameUtils.copyFile(src, backup));
        assertArrayEquals(Files.readAllBytes(src.toPath()), Files.readAllBytes(backup.toPath()));

        File moved = new File(folder.getRoot(), "moved.dat");
        assertTrue(FileNameUtils.moveFile(src, moved));
        assertFalse(src.exists());
        assertFalse(FileNameUtils.moveFile(src, moved));
        assertFalse(FileNameUtils.copyFile(src, moved));
    }

    @Test
    public void backupFolderIsSplitIntoPreferencesAndFiles() throws Exception {
        File dir = folder.newFolder("b");
        new File(dir, "DataManager.xml").createNewFile();
        new File(dir, "wallpaper_p.dat").createNewFile();
        XmlFileFilter xml = new XmlFileFilter("xml");

        assertEquals(Arrays.asList("DataManager.xml"), Arrays.asList(dir.list(xml)));
        assertEquals(Arrays.asList("wallpaper_p.dat"), Arrays.asList(dir.list(new NegatingFilenameFilter(xml))));
        assertEquals("DataManager", FileNameUtils.stripExtension("DataManager.xml"));
        assertFalse(FileNameUtils.verifyFile(new File(dir, "wallpaper_p.dat").getPath()));
    }
}
