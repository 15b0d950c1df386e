/*
 * A static field that the interceptor reads and UserSessionTask clears.
 */
package com.veltaren.android.client.helper;

public class UdemyAPIConstants
{
    /** The signed-in user's token, sent with every request; null when no one is signed in. */
    public static String bearerToken;
}
