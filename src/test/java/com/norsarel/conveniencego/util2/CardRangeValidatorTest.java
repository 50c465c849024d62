/*
 * Checks the shared card range validator against sample numbers. isValid is true only when a
 * number's prefix falls in a listed range and its length fits that range. It is false for wrong
 * lengths, gaps between ranges, other numbers, non-digits and null.
 */
package com.norsarel.conveniencego.util2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The bank-card ranges that the card forms refuse (a match is a bank card). */
public class CardRangeValidatorTest {

    private final CardRangeValidator validator = CardRangeValidator.getInstance();

    @Test
    public void bankCardsMatchTheirPrefixAndLength() {
        assertTrue(validator.isValid("4111111111111111"));   // Visa, 16
        assertTrue(validator.isValid("4000000000000"));      // Visa, 13
        assertTrue(validator.isValid("5411111111111111"));   // MasterCard 51-55
        assertTrue(validator.isValid("2221001111111111"));   // MasterCard 2-series
        assertTrue(validator.isValid("378282246310005"));    // Amex, 15
        assertTrue(validator.isValid("36111111111111"));     // Discover 36, 14 digits
        assertTrue(validator.isValid("5669201111111111"));   // co-branded 566920
    }

    @Test
    public void otherNumbersDoNotMatch() {
        // A matching prefix alone is not enough, because the length must fit the range too.
        assertFalse(validator.isValid("411111111111111"));   // Visa prefix, 15 digits
        assertFalse(validator.isValid("4290111111111111"));  // the gap between the two Visa ranges
        assertFalse(validator.isValid("7001234567890123"));  // store loyalty number
        // The same prefix at a length its rule does not allow must fail.
        assertFalse(validator.isValid("36111111111111111")); // 36 is only a 14-digit rule
        // A number shorter than any prefix must give false without throwing.
        assertFalse(validator.isValid("4"));                 // shorter than the prefix
        assertFalse(validator.isValid("41x1111111111111"));  // not digits
        // null gives false instead of an exception.
        assertFalse(validator.isValid(null));
    }
}
