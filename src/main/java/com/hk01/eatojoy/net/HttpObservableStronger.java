/*
 * Holds only a nested enum naming four response parse types.
 */
package com.hk01.eatojoy.net;

public class HttpObservableStronger {

    public enum ParseType {
        Boolean,
        String,
        Object,
        List
    }
}
