package app.input;

import java.util.ArrayList;

/**
 * The emoji panel of the chat screens: each entry is one emoji, appended to the message as typed.
 */
public class EmojiUtil {

    /**
     * Code points of the panel: the smileys (U+1F600 - U+1F64F), then a few hands and hearts.
     */
    public static final int[] EXTRA_CODE_POINTS = {
            0x1F44D, 0x1F44E, 0x1F44F, 0x1F44C, 0x1F44B, 0x1F64F, 0x1F4AA, 0x2764,
            0x1F494, 0x1F339, 0x1F33E, 0x1F69C, 0x1F31E, 0x1F327, 0x1F389, 0x1F381
    };

    public static ArrayList<String> getEmojiList() {
        ArrayList<String> emojis = new ArrayList<>();
        for (int codePoint = 0x1F600; codePoint <= 0x1F64F; codePoint++) {
            emojis.add(new String(Character.toChars(codePoint)));
        }
        for (int codePoint : EXTRA_CODE_POINTS) {
            if (codePoint >= 0x1F600 && codePoint <= 0x1F64F) {
                continue;
            }
            emojis.add(new String(Character.toChars(codePoint)));
        }
        return emojis;
    }
}
