/*
 * Stand-in for the channel SDK's view host, which can't be had here: what holds the views
 * that the SDK's screens look up.
 */
package com.icefox.sdk.confuse.view;

import android.content.Context;
import android.view.View;

public interface ViewHost {
    View findViewById(int id);

    Context getContext();
}
