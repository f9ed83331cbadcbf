package net.bravidor.pinyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ChineseMapperTest {
    @Test
    public void givesTheToneLessReadingOfAHanCharacter() {
        assertEquals("zhang", ChineseMapper.getInstance().toPinyin('张'));
        assertEquals("lv", ChineseMapper.getInstance().toPinyin('吕'));
        assertNull(ChineseMapper.getInstance().toPinyin('a'));
    }
}
