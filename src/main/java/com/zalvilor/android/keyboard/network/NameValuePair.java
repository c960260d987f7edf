package com.zalvilor.android.keyboard.network;

/**
 * One request parameter: a name and its value, sent form-encoded by Network.
 */
public class NameValuePair {

    private final String mName;
    private final String mValue;

    public NameValuePair(String name, String value) {
        mName = name;
        mValue = value;
    }

    public String getName() {
        return mName;
    }

    public String getValue() {
        return mValue;
    }
}
