/*
 * Opens an asset and reads past a leading run of bytes before returning the stream.
 */
package com.quametor;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public final class AssetReader {

    /**
     * Stops when left reaches 0 or skip returns 0; e.g. for 100, skips of 60 then 40 finish.
     */
    public static InputStream openAssetSkipping(Context context, String filename, int skipBytes) throws IOException {
        AssetManager am = context.getAssets();
        InputStream is = am.open(filename);
        // skip() may skip fewer bytes than asked
        for (long left = skipBytes, skipped; left > 0 && (skipped = is.skip(left)) > 0; left -= skipped) {
        }
        return is;
    }

}
