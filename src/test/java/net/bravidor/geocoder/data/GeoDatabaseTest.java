package net.bravidor.geocoder.data;

import static org.junit.Assert.assertEquals;

import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

public class GeoDatabaseTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void longestPrefixOfTheNumberNamesTheArea() throws Exception {
        Files.write(new File(folder.getRoot(), "49_de").toPath(),
                "# Deutschland\n4930|Berlin\n49301|Berlin-Mitte\n4989|München\n".getBytes("UTF-8"));
        GeoDatabase db = new GeoDatabase(folder.getRoot().getPath());
        PhoneNumber berlin = new PhoneNumber().setCountryCode(49).setNationalNumber(3012345L);
        PhoneNumber munich = new PhoneNumber().setCountryCode(49).setNationalNumber(891234L);
        PhoneNumber hamburg = new PhoneNumber().setCountryCode(49).setNationalNumber(401234L);

        assertEquals("Berlin-Mitte", db.lookup(berlin, "de", "", "DE"));
        assertEquals("München", db.lookup(munich, "de", "", "DE"));
        assertEquals("", db.lookup(hamburg, "de", "", "DE"));
        assertEquals("", db.lookup(berlin, "en", "", "US"));
    }
}
