package com.android.inputmethod.keyboard.internal;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CodesArrayParserTest {

    @Test
    public void theLabelIsTheTextOfItsHexCodePointsBeforeTheBar() {
        assertEquals("\uD83D\uDC68\u200D\uD83D\uDC69", CodesArrayParser.parseLabel("1F468,200D,1F469|9"));
        assertEquals("\u2764", CodesArrayParser.parseLabel("2764"));
    }

    /** EmojiArtFactory keeps such a token as plain text. */
    @Test(expected = NumberFormatException.class)
    public void aTokenThatIsNotHexThrows() {
        CodesArrayParser.parseLabel("U");
    }
}
