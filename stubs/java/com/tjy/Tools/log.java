// Stand-in for the com.tjy.Tools log helper: writes the message to the Android log at error level.
package com.tjy.Tools;

import android.util.Log;

public class log {

    public static void e(String msg) {
        Log.e("Tools", msg);
    }
}
