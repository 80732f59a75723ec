package com.zenvatec.coveer.friendme.moded;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Spells a name for sorting and search. Latin letters and digits stay as they are; a Chinese
 * character of the first GB2312 level becomes the first letter of its pinyin, found from its
 * GB2312 code; anything else is kept unchanged.
 */
public class CharacterParser {

    private static final String GB2312 = "GB2312";
    /**
     * GB2312 area-position codes where the characters of each initial begin, in pinyin order; the
     * last entry ends the first level.
     */
    private static final int[] secPosValueList = {
            1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
            3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final char[] firstLetter = {
            'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l',
            'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};

    private static final CharacterParser characterParser = new CharacterParser();

    private final boolean hasGb2312 = Charset.isSupported(GB2312);
    private String resource;

    public static CharacterParser getInstance() {
        return characterParser;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    /**
     * The spelling of the text last given to setResource.
     */
    public String getSpelling() {
        return getSelling(resource);
    }

    public String getSelling(String chs) {
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            buffer.append(convert(chs.charAt(i)));
        }
        return buffer.toString();
    }

    /**
     * The pinyin initial of one character, or the character itself.
     */
    public char convert(char ch) {
        if (ch < 0x80 || !hasGb2312) {
            return ch;
        }
        byte[] bytes;
        try {
            bytes = String.valueOf(ch).getBytes(GB2312);
        } catch (UnsupportedEncodingException e) {
            return ch;
        }
        if (bytes.length != 2) {
            return ch;
        }
        int secPosValue = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
        for (int i = 0; i < firstLetter.length; i++) {
            if (secPosValue >= secPosValueList[i] && secPosValue < secPosValueList[i + 1]) {
                return firstLetter[i];
            }
        }
        return ch;
    }
}
