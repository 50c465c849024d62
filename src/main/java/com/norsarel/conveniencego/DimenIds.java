/*
 * Gives fixed integer identifiers to named dimensions, such as paddings and text sizes, for use by
 * name elsewhere.
 */
package com.norsarel.conveniencego;

public final class DimenIds {
    public static final int half_padding = 2131427329;
    public static final int header_space = 2131427330;
    public static final int qaIndicatorTextSize = 2131427334;
    public static final int qaIndicatorTextSizeDP = 2131427335;
    public static final int qaIndicatorTextSizeSP = 2131427336;
    public static final int standard_padding = 2131427337;
}
