package com.norsarel.conveniencego.util2;

import java.util.ArrayList;
import java.util.List;

/**
 * Lazily built singleton holding the card prefix and length rules; a number is valid when any rule
 * matches.
 */
public class CardRangeValidator {

    private static CardRangeValidator instance;
    private List<BinRange> rules = new ArrayList<BinRange>();

    private CardRangeValidator() {
        initRules();
    }

    /**
     * Synchronized so concurrent first calls build only one instance and one rule list.
     */
    public static synchronized CardRangeValidator getInstance() {
        if (instance == null) {
            instance = new CardRangeValidator();
        }

        return instance;
    }

    private void register(CardBrand amex, String s, String s1, int i) {
        registerRule(amex, s,  s1,  i);
    }

    private String identity(String value) { return value; }


    /**
     * Rules are built only here, from the constructor. Their order has no effect on isValid, since
     * any single match is enough.
     */
    private synchronized void initRules() {

        rules = new ArrayList<BinRange>();
        addAmexRules();
        addMasterCardRules();
        addKwikshopRules();
        addVisaRules();
        addDiscoverRules();

    }

    private void registerRule(CardBrand amex, String s, String s1, int i) {

        addRule( amex, s,  s1,  i);

    }

    private void addKwikshopRules() {
        register( CardBrand.MasterCardKwikshop,identity("566920"),identity("566920"),16);
    }

    private void addRule(CardBrand amex, String s, String s1, int i) {

        rules.add(new BinRange(amex,s,s1,i));

    }

    /**
     * Stops at the first matching rule; an empty rule list gives false.
     */
    private boolean matchesAnyRule(String value) {
        boolean m = false;
        for(int i=0; i< rules.size(); i++ ){

            if( matchesRule(rules.get(i),value)){
                m = true;
                break;
            }

        }

        return m;

    }

    private void addMasterCardRules() {
        CardBrand brand = CardBrand.MasterCard;

        // Each MasterCard range is registered once per length, 16 to 19.
        for( int i=16; i<20; i++ ) {
            register( brand,identity("510"),identity("559"),i);
            register( brand,identity("222100"),identity("272099"),i);
        }
    }
    private void addDiscoverRules() {
        CardBrand brand = CardBrand.Discover;

        // Prefix 36 is the only Discover rule for 14-digit numbers; all the others loop over
        // lengths 16 to 19.
        register( brand,identity("36"),identity("36"),14);

        for( int i=16; i<20; i++ ) {
            register( brand,identity("300"),identity("305"),i);
            register( brand,identity("3095"),identity("3095"),i);
            register( brand,identity("3528"),identity("3589"),i);
            register( brand,identity("38"),identity("39"),i);
            register( brand,identity("601100"),identity("601109"),i);
            register( brand,identity("601120"),identity("601149"),i);
            register( brand,identity("601174"),identity("601174"),i);
            register( brand,identity("601177"),identity("601179"),i);
            register( brand,identity("601186"),identity("601199"),i);
            register( brand,identity("622126"),identity("622925"),i);
            register( brand,identity("624"),identity("626"),i);
            register( brand,identity("6282"),identity("6288"),i);
            register( brand,identity("6440"),identity("6505"),i);
            register( brand,identity("650601"),identity("650609"),i);
            register( brand,identity("650611"),identity("659999"),i);
            register( brand,identity("650600"),identity("650600"),i);
            register( brand,identity("650610"),identity("650610"),i);


        }

    }

    private void addAmexRules() {
        CardBrand brand = CardBrand.AMEX;
        // Prefixes 34 and 37 are registered for lengths 15 to 19.
        for( int i=15; i<20; i++ ) {
            register( brand,identity("34"),identity("34"),i);
            register( brand,identity("37"),identity("37"),i);
        }
    }
    private void addVisaRules(){
        CardBrand brand = CardBrand.Visa;

        for( int i=13; i<20; i++ ) {
            // Skipping 14 and 15 leaves Visa lengths 13, 16, 17, 18 and 19.
            if( i != 14 && i != 15 ) {
                register( brand, identity("4000"), identity("4289"), i );
                register( brand, identity("4291"), identity("4999"), i );
            }
        }
    }



    /**
     * Compares the first prefixLow.length() digits numerically, then the exact length. Example:
     * for range 510..559 with length 16, a 16-digit number starting 541 gives p = 541, which
     * matches; the same prefix on a 15-digit number does not.
     */
    public boolean matchesRule( BinRange range, String cardNumber){
        boolean result = false;
        try {

            // A number shorter than the prefix, a null, or non-digit characters throw here and
            // come out as false through the catch.
            int p = Integer.parseInt( cardNumber.substring(0,range.getPrefixLow().length()) );

            if( p >= Integer.parseInt(range.getPrefixLow()) &&
                p <= Integer.parseInt(range.getPrefixHigh()) ){

                    // A rule with length 0 never matches.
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
     * Empties the list; since rules are rebuilt only in the constructor, isValid returns false for
     * every number afterwards on this singleton.
     */
    protected synchronized void reset(){
       rules.clear();
    }


}
