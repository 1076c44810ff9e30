/*
 * Turns text containing Chinese characters into lowercase, toneless pinyin with pinyin4j, in three
 * forms: initials only, full readings, and readings limited to one ideograph range. Each method
 * builds its own output format per call and walks the text one char at a time. A polyphonic
 * character always takes its first reading. On any exception the method prints it and returns the
 * text converted up to that point.
 */
package com.github.raltalor.apkextractor.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {
    // Replaces each non-ASCII character by the first letter of its pinyin and strips non-word characters
    public static String getFirstLetters(String str) {
        StringBuilder pinyinBuilder = new StringBuilder();
        char[] chars = str.toCharArray();
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        try {
            for (int i = 0; i < chars.length; i++) {
                // Chars up to 128 are copied as they are. Everything above goes to pinyin4j, which
                // gives null for characters without a reading, and those are dropped here.
                if (chars[i] > 128) {
                    String[] result = PinyinHelper.toHanyuPinyinStringArray(chars[i], format);
                    if (result != null) {
                        // Only the first letter of the first reading is kept: "中" gives "zhong",
                        // then "z".
                        pinyinBuilder.append(result[0].charAt(0));
                    }
                } else {
                    pinyinBuilder.append(chars[i]);
                }
            }
        } catch(BadHanyuPinyinOutputFormatCombination exception) {
            exception.printStackTrace();
        } catch(NullPointerException exception) {
            exception.printStackTrace();
        } catch(Exception exception) {
            exception.printStackTrace();
        }
        // \W removes every character outside letters, digits and underscore. "微信 App!" becomes "wx
        // App!" and then "wxApp".
        return pinyinBuilder.toString().replaceAll("\\W", "").trim();
    }

    // Replaces each non-ASCII character by its first pinyin reading
    public static String toPinyin(String str) {
        StringBuilder pinyinBuilder = new StringBuilder();
        char[] chars = str.toCharArray();
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        try {
            for (int i = 0; i < chars.length; i++) {
                // For example, "中a" gives "zhonga". The ü form follows the library default because
                // no v-char type is set here.
                if (chars[i] > 128) {
                    // A character with no reading is kept as it is.
                    String[] readings = PinyinHelper.toHanyuPinyinStringArray(chars[i], format);
                    pinyinBuilder.append(readings == null ? String.valueOf(chars[i]) : readings[0]);
                } else {
                    pinyinBuilder.append(chars[i]);
                }
            }
        } catch(BadHanyuPinyinOutputFormatCombination exception) {
            exception.printStackTrace();
        } catch(NullPointerException exception) {
            exception.printStackTrace();
        } catch(Exception exception) {
            exception.printStackTrace();
        }
        return pinyinBuilder.toString();
    }

    // Converts only CJK unified ideographs to pinyin and keeps all other characters
    public static String toPinyinWithoutTone(String str) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, so "绿" becomes "lv".
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        // Unlike the other two methods, this one trims surrounding whitespace before converting.
        char[] chars = str.trim().toCharArray();
        StringBuilder pinyinBuilder = new StringBuilder();
        try {
            for(int i = 0; i < chars.length; i++) {
                if(Character.toString(chars[i]).matches("[\\u4E00-\\u9FA5]+")) {
                    // If pinyin4j gives no reading, the NullPointerException caught below ends the
                    // loop, and only the text built before that char is returned.
                    pinyinBuilder.append(PinyinHelper.toHanyuPinyinStringArray(chars[i], format)[0]);
                } else {
                    pinyinBuilder.append(chars[i]);
                }
            }
        }catch (BadHanyuPinyinOutputFormatCombination exception) {
            exception.printStackTrace();
        }catch (NullPointerException exception) {
            exception.printStackTrace();
        }catch (Exception exception) {
            exception.printStackTrace();
        }
        return pinyinBuilder.toString();
    }

    static boolean isChineseChar(char c) {
        return c >= '\u4e00' && c <= '\u9fbb';
    }
}
