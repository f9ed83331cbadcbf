package net.bravidor.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Maps Chinese characters to their pinyin.
 */
public final class ChineseMapper {
    private static ChineseMapper instance;
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private ChineseMapper() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static synchronized ChineseMapper getInstance() {
        if (instance == null)
            instance = new ChineseMapper();
        return instance;
    }

    /**
     * @return the first reading of the character without tone, e.g. "zhang" for 张, or null for a
     *      character that has none
     */
    public String toPinyin(char c) {
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            return readings == null || readings.length == 0 ? null : readings[0];
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return null;
        }
    }
}
