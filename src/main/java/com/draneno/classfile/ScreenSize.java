package com.draneno.classfile;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's size in pixels and its density. The size is static, so an adjustment made once
 * (LoadingActivity takes off 3% of the height) holds for every screen.
 */
public class ScreenSize {
    public static int width;
    public static int height;
    private final float density;

    public ScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        density = metrics.density;
    }

    public int getScreenSizeX() {
        return width;
    }

    public int getScreenSizeY() {
        return height;
    }

    public float getdensity() {
        return density;
    }
}
