/*
 * Stand-in for the channel SDK's utilities, which can't be had here.
 */
package com.icefox.sdk.framework.utils;

import android.content.Context;

public class CommonUtil {
    /**
     * The id of the resource named name of the given type in the app's package, or 0.
     */
    public static int getResourcesID(String name, String type, Context context) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
