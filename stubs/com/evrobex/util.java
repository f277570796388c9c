/*
 * Stand-in for the evrobex billing SDK, which no registry serves: there is no store behind it.
 * Nothing is owned and no purchase is paid; only a test's own call to setOwned marks an item owned.
 */
package com.evrobex;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class util {

    private static final Set<String> owned = new HashSet<String>();

    /** The package name of the store that installs apps with this SDK. */
    public static String getBillingServicePackageProxy() {
        return "com.evrobex.store";
    }

    public static boolean isOwned(Context context, String item) {
        return owned.contains(item);
    }

    /** Asks the store to buy the item: true when it is paid, which it never is here. */
    public static boolean purchase(Activity activity, String item) {
        return false;
    }

    /** For tests only. */
    public static void setOwned(String item, boolean isOwned) {
        if (isOwned) {
            owned.add(item);
        } else {
            owned.remove(item);
        }
    }
}
