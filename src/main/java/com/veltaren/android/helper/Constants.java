/*
 * The order of these keys differs from getVisitHash's parameter order, so code that pairs the two
 * must match them by name.
 */
package com.veltaren.android.helper;

public class Constants
{
    /** The utm values an install referrer stores, sent with the next visit setup. */
    public static final String[] UTM_CONSTANTS_ARRAY = {"utm_id", "utm_source", "utm_term", "utm_medium", "utm_content", "utm_name", "utm_matchtype"};
}
