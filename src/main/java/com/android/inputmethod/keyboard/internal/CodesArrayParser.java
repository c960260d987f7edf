package com.android.inputmethod.keyboard.internal;

/**
 * Parses a codes array spec: code points in hexadecimal separated by commas, optionally followed by
 * "|" and further fields, e.g. "1F468,200D,1F469|..." .
 */
public final class CodesArrayParser {

    private static final String COMMA_REGEX = ",";
    private static final String VERTICAL_BAR_REGEX = "\\|";
    private static final int BASE_HEX = 16;

    private CodesArrayParser() {
    }

    private static String getLabelSpec(final String codesArraySpec) {
        final String[] strs = codesArraySpec.split(VERTICAL_BAR_REGEX, -1);
        return strs[0];
    }

    /**
     * Returns the text the code points of the spec's label make, e.g. "1F600" gives the grinning
     * face. Throws NumberFormatException when a code is not hexadecimal.
     */
    public static String parseLabel(final String codesArraySpec) {
        final String labelSpec = getLabelSpec(codesArraySpec);
        final StringBuilder sb = new StringBuilder();
        for (final String codeInHex : labelSpec.split(COMMA_REGEX)) {
            final int codePoint = Integer.parseInt(codeInHex, BASE_HEX);
            sb.appendCodePoint(codePoint);
        }
        return sb.toString();
    }
}
