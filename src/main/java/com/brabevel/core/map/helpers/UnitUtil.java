package com.brabevel.core.map.helpers;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Converts between dp and pixels using a density of 160 dpi as the one-to-one baseline.
 */
public class UnitUtil {

    /**
     * Returns the pixel value for the given dp value. All mapping is done according to mdpi, so when the
     * density of the screen is greater the return value is greater.
     */
    public static float convertDpToPixel(float dp, Context context){
        return convertDpToPixel(dp, context.getResources().getDisplayMetrics().densityDpi);
    }

    /**
     * Returns Density independent pixel for the given pixel value.
     */
    public static float convertPixelsToDp(float px, Context context){
        return convertPixelsToDp(px, context.getResources().getDisplayMetrics().densityDpi);
    }

    /**
     * Returns the pixel value for the given dp value. All mapping is done according to mdpi, so when the
     * density of the screen is greater the return value is greater.
     */
    public static float convertDpToPixel(float dp, float densityDpi){
        // Example: 10 dp on a 480 dpi screen gives 10 * (480 / 160) = 30 px.
        return dp * (densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     *  Returns Density independent pixel for the given pixel value.
     */
    public static float convertPixelsToDp(float px, float densityDpi){
        // Inverse of convertDpToPixel; a densityDpi of zero divides by zero and gives an infinite
        // or NaN result.
        return px / (densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }
}
