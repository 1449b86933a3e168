/*
 * Tests that the generator signs a message as a key id, a bar and a Base64 digest, using one of
 * its registered keys. The constants hold the expected output for "hello" under each key. The
 * tests cover adding, removing and clearing keys, and sharing a map passed to the constructor.
 * They also check that an empty key set yields null.
 */
package tv.velrinia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.Test;

public class HooqHmacGeneratorTest {

    // printf %s hello | openssl dgst -sha256 -hmac secret1 -binary | base64 (and secret2)
    private static final String K1 = "k1|qgeRM+qADhP46mwcgXTueDVLIA/izmrF6GXTqQCA1t0=";
    private static final String K2 = "k2|8N363vvSjO6S/cN3DO5YzKYDV53+VrrYOms2NJSBDVs=";

    private HooqHmacGenerator twoKeys() {
        HooqHmacGenerator generator = new HooqHmacGenerator();
        generator.addSharedKey("k1", "secret1");
        generator.addSharedKey("k2", "secret2");
        return generator;
    }

    @Test
    public void signsWithTheOnlyKey() {
        HooqHmacGenerator generator = new HooqHmacGenerator();
        generator.addSharedKey("k1", "secret1");
        assertEquals(K1, generator.encrypt("hello"));
    }

    @Test
    public void signsWithOneOfTwoKeys() {
        String signed = twoKeys().encrypt("hello");
        // With two keys, which one signs is not fixed, so either expected value passes, and the
        // actual string is the failure message.
        assertTrue(signed, K1.equals(signed) || K2.equals(signed));
    }

    @Test
    public void removedKeyIsNotUsed() {
        HooqHmacGenerator generator = twoKeys();
        generator.removeSharedKey("k2");
        // Twenty repeats make a leftover k2 likely to surface if selection varies between calls.
        for (int i = 0; i < 20; i++) assertEquals(K1, generator.encrypt("hello"));
    }

    @Test
    public void givenMapStaysShared() {
        HashMap<String, String> keys = new HashMap<>();
        HooqHmacGenerator generator = new HooqHmacGenerator(keys);
        // The key is put after construction, so the generator must read the caller's map itself,
        // not a copy.
        keys.put("k1", "secret1");
        assertEquals(K1, generator.encrypt("hello"));
        generator.addSharedKey("k2", "secret2");
        // Sharing works both ways: keys added through the generator appear in the caller's map.
        assertEquals("secret2", keys.get("k2"));
    }

    @Test
    public void nullMapSignsOnceAKeyIsAdded() {
        HooqHmacGenerator generator = new HooqHmacGenerator(null);
        generator.addSharedKey("k1", "secret1");
        assertEquals(K1, generator.encrypt("hello"));
    }

    @Test
    public void noKeyGivesNull() {
        // Both a null map and a cleared one give null rather than throwing.
        assertNull(new HooqHmacGenerator(null).encrypt("hello"));
        HooqHmacGenerator generator = twoKeys();
        generator.clearSharedKey();
        assertNull(generator.encrypt("hello"));
    }
}
