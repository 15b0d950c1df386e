/*
 * Event calls only reach logcat under the tag Apsalar, and a null payload is written as null.
 */
package com.apsalar.sdk;

import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the Apsalar analytics SDK: it logs each event with its payload and sends nothing.
 */
public class Apsalar
{
    public static void event(String name, JSONObject args)
    {
        Log.i("Apsalar", name + " " + args);
    }
}
