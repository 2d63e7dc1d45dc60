/*
 * Checks that Utils.getRandomString(200) gives exactly 200 characters, each a lowercase letter or
 * digit.
 */
package com.jaldador.kxgs.aries;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UtilsTest {
    @Test
    public void randomStringHasTheLengthAskedForInLowerCaseLettersAndDigits() {
        assertTrue(Utils.getRandomString(200).matches("[a-z0-9]{200}"));
    }
}
