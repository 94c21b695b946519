/*
 * Holds shared colour values as hex strings, mostly six-digit #RRGGBB for backgrounds, text,
 * dividers and accents.
 */
package com.lorsarix.alaxiu.common.tool;

public class ColorConstant {
    public static final String itemWhiteGray = "#FAFAFA";
    public static final String itemWhiteGrayDark = "#EFEFEF";
    public static final String colorTileGreen = "#21A675";
    public static final String colorBlue = "#1785AA";
    public static final String colorMiddleGray = "#A6A6A6";
    public static final String colorWhite = "#FFFFFF";
    public static final String colorBlack = "#000000";
    public static final String colorTitleText = "#444443";
    public static final String colorEditText = "#999999";
    public static final String colorlightGray = "#C3C3C3";
    public static final String colorEditTextDark = "#666666";
    public static final String colorAccent = "#FF4081";
    public static final String colorPrimary = "#3F51B5";
    public static final String colorPrimaryDark = "#303F9F";
    public static final String colorBackgroud = "#FFFFFF";
    public static final String dialog_diver = "#c8c8c8";
    /**
     * Uses eight-digit #AARRGGBB form; the leading zero alpha byte makes it fully transparent.
     */
    public static final String transparent = "#00000000";
}
