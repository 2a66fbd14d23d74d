/*
 * Checks that AssetReader.openAssetSkipping, asked to skip 25 bytes of a bundled .jpg asset,
 * returns a stream that starts at the JPEG start marker 0xFF 0xD8.
 */
package com.quametor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class AssetReaderTest {

    @Test
    public void opensAnAssetPastItsJunkBytes() throws Exception {
        InputStream in = AssetReader.openAssetSkipping(RuntimeEnvironment.getApplication(), "texture/a0.jpg", 25);
        assertEquals(0xFF, in.read());
        assertEquals(0xD8, in.read());
    }
}
