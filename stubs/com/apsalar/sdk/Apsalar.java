// Stand-in for the Apsalar analytics SDK, which no registry serves: it logs each event that the
// app sends, name and JSON, under the tag "Apsalar" instead of sending it.
package com.apsalar.sdk;

import android.util.Log;

import org.json.JSONObject;

public class Apsalar {

    public static void event(String name, JSONObject parameters) {
        Log.i("Apsalar", name + " " + parameters);
    }
}
