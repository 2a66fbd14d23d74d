/*
 * Checks the 16 values of the 4x4 colour matrix that ColorSwizzle.buildMatrix returns for several
 * channel orders and for negation.
 */
package com.ixvaro.fx;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class ColorSwizzleTest {

    /**
     * A delta of 0 means every entry must match exactly; the third flag is false in all four
     * cases.
     */
    @Test
    public void ordersTheChannelsAndNegatesThem() {
        // RBG: green takes blue's place and blue green's
        assertArrayEquals(new float[]{1, 0, 0, 0, 0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 0, 1},
                ColorSwizzle.buildMatrix(1, false, false).val, 0f);
        // BGR
        assertArrayEquals(new float[]{0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0, 1},
                ColorSwizzle.buildMatrix(5, false, false).val, 0f);
        // an unknown order keeps RGB
        assertArrayEquals(new float[]{1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1},
                ColorSwizzle.buildMatrix(9, false, false).val, 0f);
        // negated: 1 - colour
        assertArrayEquals(new float[]{-1, 0, 0, 1, 0, -1, 0, 1, 0, 0, -1, 1, 0, 0, 0, 1},
                ColorSwizzle.buildMatrix(0, true, false).val, 0f);
    }
}
