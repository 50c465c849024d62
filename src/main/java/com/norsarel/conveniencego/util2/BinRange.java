/*
 * Describes one card-number rule: a numeric prefix range from prefixLow to prefixHigh, compared on
 * as many leading digits as prefixLow has, plus the exact number length and a brand label.
 * CardRangeValidator creates these through the protected constructor and reads them back in
 * matchesRule.
 */
package com.norsarel.conveniencego.util2;

public class BinRange {
    private CardBrand brand;

    private int length;

    private String prefixHigh;
    private String prefixLow;

    protected BinRange( CardBrand brand,String prefixLow, String prefixHigh, int length){

        setPrefixLow(prefixLow);
        setPrefixHigh(prefixHigh);
        setLength(length);
        setBrand(brand);

    }

    public String getPrefixLow() {
        return prefixLow;
    }

    /**
     * A length of 0 makes this range match no number in matchesRule.
     */
    public void setLength(int length) {
        this.length = length;
    }

    protected void setBrand(CardBrand brand) {
        this.brand = brand;
    }

    public void setPrefixLow(String prefixLow) {
        this.prefixLow = prefixLow;
    }

    public String getPrefixHigh() {
        return prefixHigh;
    }

    public void setPrefixHigh(String prefixHigh) {
        this.prefixHigh = prefixHigh;
    }

    public int getLength() {
        return length;
    }
}
