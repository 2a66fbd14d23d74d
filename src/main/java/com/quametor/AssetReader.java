package com.quametor;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public final class AssetReader {

    public static InputStream openAssetSkipping(Context context, String filename, int skipBytes) throws IOException {
        AssetManager am = context.getAssets();
        InputStream is = am.open(filename);
        is.skip(skipBytes);
        return is;
    }

}
