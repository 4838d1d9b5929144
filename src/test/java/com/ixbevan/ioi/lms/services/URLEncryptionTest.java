/*
 * Checks that Decrypt undoes Encrypt: a short JSON text must come back unchanged after one round
 * trip.
 */
package com.ixbevan.ioi.lms.services;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class URLEncryptionTest {
    @Test
    public void encryptThenDecryptGivesTheTextBack() throws Exception {
        // Quotes, braces and colons are included, so characters other than letters are covered
        // too.
        String text = "{\"memberId\":\"M0001\",\"page\":\"vouchers\"}";
        assertEquals(text, URLEncryption.Decrypt(URLEncryption.Encrypt(text)));
    }
}
