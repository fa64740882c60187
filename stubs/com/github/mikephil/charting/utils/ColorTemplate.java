// Stand-in for the chart library, which can't be had here.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    /** "rrggbb", with or without a leading '#'. */
    public static int rgb(String hex) {
        int color = (int) Long.parseLong(hex.replace("#", ""), 16);
        return Color.rgb(color >> 16 & 0xFF, color >> 8 & 0xFF, color & 0xFF);
    }

    public static int getHoloBlue() { return Color.rgb(51, 181, 229); }
}
