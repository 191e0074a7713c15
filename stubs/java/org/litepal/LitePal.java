// Stand-in for the LitePal ORM's entry point: hands the application Context to the database connector.
package org.litepal;

import android.content.Context;

import org.litepal.tablemanager.Connector;

public class LitePal {

    public static void initialize(Context context) {
        Connector.init(context.getApplicationContext());
    }
}
