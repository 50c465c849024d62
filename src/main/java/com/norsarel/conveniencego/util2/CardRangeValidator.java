/*
 * Decides whether a card number falls inside one of a fixed set of card ranges. A single lazily
 * created instance builds its BinRange list once, brand by brand, and isValid walks that list
 * until matchesRule accepts a rule on both the numeric prefix and the exact length. The answer is
 * only yes or no; it does not say which brand matched.
 */
package com.norsarel.conveniencego.util2;

import java.util.ArrayList;
import java.util.List;

public class CardRangeValidator {

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static CardRangeValidator instance;
    private List<BinRange> rules = new ArrayList<BinRange>();

    private CardRangeValidator() {
        initRules();
    }

    /**
     * Synchronized so that concurrent first calls build only one instance and one rule list.
     */
    public static synchronized CardRangeValidator getInstance() {
        if (instance == null) {
            instance = new CardRangeValidator();
        }

        return instance;
    }

    /**
     * The order of the add calls only changes how soon matchesAnyRule stops, since any single
     * match returns true.
     */
    private synchronized void initRules() {

        rules = new ArrayList<BinRange>();
        addAmexRules();
        addMasterCardRules();
        addKwikshopRules();
        addVisaRules();
        addDiscoverRules();

    }

    private void addKwikshopRules() {
        // A single six-digit prefix, 566920, accepted only at length 16.
        addRule( CardBrand.MasterCardKwikshop,"566920","566920",16);
    }

    private void addRule(CardBrand brand, String prefixLow, String prefixHigh, int length) {

        rules.add(new BinRange(brand,prefixLow,prefixHigh,length));

    }

    /**
     * Linear scan that stops at the first matching rule; with an empty rule list it returns false.
     */
    private boolean matchesAnyRule(String value) {
        boolean matched = false;
        for(int i=0; i< rules.size(); i++ ){

            if( matchesRule(rules.get(i),value)){
                matched = true;
                break;
            }

        }

        return matched;

    }

    private void addMasterCardRules() {
        CardBrand brand = CardBrand.MasterCard;

        // Each range is registered once per length from 16 to 19, so the two ranges give eight
        // rules. Example: 222100..272099 is compared on six digits, so 2221001234567890 yields
        // 222100, which is inside the range, and its length 16 matches.
        for( int i=16; i<20; i++ ) {
            addRule( brand,"510","559",i);
            addRule( brand,"222100","272099",i);
        }
    }
    private void addDiscoverRules() {
        CardBrand brand = CardBrand.Discover;

        // Prefix 36 is accepted only at length 14; the loop below does not register it.
        addRule( brand,"36","36",14);

        for( int i=16; i<20; i++ ) {
            addRule( brand,"300","305",i);
            addRule( brand,"3095","3095",i);
            addRule( brand,"3528","3589",i);
            addRule( brand,"38","39",i);
            addRule( brand,"601100","601109",i);
            addRule( brand,"601120","601149",i);
            addRule( brand,"601174","601174",i);
            addRule( brand,"601177","601179",i);
            addRule( brand,"601186","601199",i);
            addRule( brand,"622126","622925",i);
            addRule( brand,"624","626",i);
            addRule( brand,"6282","6288",i);
            addRule( brand,"6440","6505",i);
            // Together with the single prefixes 650600 and 650610 below, these two ranges cover
            // every six-digit prefix from 650600 to 659999.
            addRule( brand,"650601","650609",i);
            addRule( brand,"650611","659999",i);
            addRule( brand,"650600","650600",i);
            addRule( brand,"650610","650610",i);


        }

    }

    private void addAmexRules() {
        CardBrand brand = CardBrand.AMEX;
        // Prefixes 34 and 37, each at lengths 15 to 19, for ten rules.
        for( int i=15; i<20; i++ ) {
            addRule( brand,"34","34",i);
            addRule( brand,"37","37",i);
        }
    }
    private void addVisaRules(){
        CardBrand brand = CardBrand.Visa;

        for( int i=13; i<20; i++ ) {
            // Lengths 14 and 15 are skipped, leaving 13, 16, 17, 18 and 19. The two ranges leave
            // out 4290, so a number starting 4290 matches no rule.
            if( i != 14 && i != 15 ) {
                addRule( brand, "4000", "4289", i );
                addRule( brand, "4291", "4999", i );
            }
        }
    }



    /**
     * Compares the first prefixLow.length() digits numerically, then the exact length. Example:
     * for range 510..559 with length 16, a 16-digit number starting 541 gives prefix = 541, which
     * matches; the same prefix on a 15-digit number does not.
     */
    public boolean matchesRule( BinRange range, String cardNumber){
        boolean result = false;
        try {

            // A number shorter than the prefix makes substring throw, non-digit characters make
            // parseInt throw, and a null number throws as well; each case lands in the catch and
            // gives false. Characters after the prefix are not examined.
            int prefix = Integer.parseInt( cardNumber.substring(0,range.getPrefixLow().length()) );

            if( prefix >= Integer.parseInt(range.getPrefixLow()) &&
                prefix <= Integer.parseInt(range.getPrefixHigh()) ){

                    // Only the total string length is compared, so every character, including any
                    // separator, counts towards it.
                    if(range.getLength() != 0 && range.getLength()==cardNumber.length()) {

                        result = true;
                    }

            }

        }catch(Exception e){

           // we'll quietly eat any parsing issue and treat the card number as not valid
        }

        return result;
    }

    public boolean isValid( String cardNumber ){

        return matchesAnyRule(cardNumber);
    }

    /**
     * A number in a bank-card range is excluded from the profile's cards.
     */
    public boolean isExcluded( String cardNumber ){
        return isValid(cardNumber);
    }

    /**
     * After this every lookup returns false, because initRules runs only from the private
     * constructor.
     */
    protected synchronized void reset(){
       rules.clear();
    }


}
