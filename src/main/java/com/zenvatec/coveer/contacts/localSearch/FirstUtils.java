package com.zenvatec.coveer.contacts.localSearch;

import com.zenvatec.coveer.friendme.moded.CharacterParser;

/**
 * First letters of a name, one per character: "张三" gives "zs", "Tom Lee" gives "TL".
 */
public class FirstUtils {

    public static String getFirstLetter(String name) {
        CharacterParser parser = CharacterParser.getInstance();
        StringBuilder builder = new StringBuilder();
        boolean wordStart = true;
        for (int i = 0; i < name.length(); i++) {
            char ch = name.charAt(i);
            if (Character.isWhitespace(ch)) {
                wordStart = true;
            } else if (ch < 0x80) {
                // a Latin word counts with its first letter
                if (wordStart) {
                    builder.append(ch);
                }
                wordStart = false;
            } else {
                builder.append(parser.convert(ch));
                wordStart = true;
            }
        }
        return builder.toString();
    }
}
