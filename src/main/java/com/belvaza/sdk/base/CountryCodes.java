/*
 * Four region code strings, each a capital letter followed by a lowercase one.
 */
package com.belvaza.sdk.base;

public class CountryCodes {
    public static final String KR = "Kr";
    public static final String TW = "Tw";
    public static final String JP = "Jp";
    public static final String EN = "En";
}
