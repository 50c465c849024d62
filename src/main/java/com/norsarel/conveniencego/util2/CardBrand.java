/*
 * Brand labels attached to each BinRange by CardRangeValidator.
 */
package com.norsarel.conveniencego.util2;

enum CardBrand {
    AMEX, 
    MasterCard, 
    Discover, 
    Visa, 
    DiscoverOnline, 
    MasterCardKwikshop, 
    UNKNOWN
}
