/*
 * Gives fixed integer identifiers to named arrays, such as country codes, fuel amounts and front
 * light options, so other code can refer to them by name.
 */
package com.norsarel.conveniencego;

public final class ArrayIds {
    public static final int country_codes = 2131296256;
    public static final int fuel_amounts = 2131296257;
    public static final int fuel_amounts_labels = 2131296258;
    public static final int preferences_front_light_options = 2131296259;
    public static final int preferences_front_light_values = 2131296260;
}
