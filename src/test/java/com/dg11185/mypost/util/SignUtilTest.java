/*
 * Checks SignUtil.sign against an MD5 computed in the test. The expected input sorts the keys,
 * joins them as key=value pairs with "&", appends a fixed suffix with no separator and encodes the
 * whole as UTF-8. The digest is compared as 32 lowercase hex digits, and an empty map hashes the
 * suffix alone.
 */
package com.dg11185.mypost.util;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;

public class SignUtilTest {

    @Test
    public void signsSortedPairsWithTheSecretAppended() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("timestamp", "20161201");
        params.put("apiToken", "YOUR_API_TOKEN");
        params.put("userId", "用户7");
        // The keys appear sorted, unlike the insertion order, because a HashMap gives no fixed
        // order; the non-ASCII value checks the UTF-8 encoding.
        String expected = md5("apiToken=YOUR_API_TOKEN&timestamp=20161201&userId=用户7API_SECRET_KEY_PLACEHOLDER");
        assertEquals(expected, SignUtil.sign(params));
        assertEquals(md5("API_SECRET_KEY_PLACEHOLDER"), SignUtil.sign(new HashMap<String, String>()));
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        // A signum of 1 keeps the BigInteger positive, and %032x restores the leading zeros it
        // would drop.
        return String.format("%032x", new BigInteger(1, digest));
    }
}
