package com.quametor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Invisible helper activity: the context the ads are built on; it closes once it has handed itself on.
 */
public class AdMobActivity extends Activity {
    public static AdMobActivity instance = null;
    /**
     * This is static so the listener given to start is still there when the launched activity's
     * onCreate runs. It is cleared after one call, so it fires once per start.
     */
    private static StartListener startListener;

    public interface StartListener {
        void onStarted();
    }

    public static void start(Context context, StartListener listener) {
        startListener = listener;
        context.startActivity(new Intent(context, AdMobActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() does not clear this; instance keeps pointing at this activity after it closes.
        instance = this;
        if (startListener != null) {
            startListener.onStarted();
            startListener = null;
        }
        finish();
    }
}
