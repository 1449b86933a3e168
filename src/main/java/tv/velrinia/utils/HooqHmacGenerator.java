/*
 * Signs text with HMAC-SHA256 under one of several named secrets. The map from key id to secret is
 * edited through add, remove and clear. encrypt passes text to sign, which picks one entry at
 * random and returns that key id joined to the Base64 digest. It returns null when no keys are
 * held or the MAC cannot be set up.
 */
package tv.velrinia.utils;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HooqHmacGenerator {

    private HashMap<String, String> sharedKeys;

    public HooqHmacGenerator() {
        sharedKeys = new HashMap<>();
    }

    public HooqHmacGenerator(HashMap<String, String> sharedKeys) {
        this.sharedKeys = sharedKeys;
    }

    public void addSharedKey(String id, String key) {
        // The second constructor may store a null map, so each mutator creates one on demand
        // before using it.
        if(this.sharedKeys == null) this.sharedKeys = new HashMap<String, String>();
        this.sharedKeys.put(id, key);
    }

    public void clearSharedKey() {
        if(this.sharedKeys == null) this.sharedKeys = new HashMap<String, String>();
        this.sharedKeys.clear();
    }

    public void removeSharedKey(String id) {
        if(this.sharedKeys == null) this.sharedKeys = new HashMap<String, String>();
        this.sharedKeys.remove(id);
    }

    public String encrypt(String clearText) {
        // The result is a signature, not ciphertext; the input text is not part of it.
        return this.sign(clearText);
    }

    // Signs the message with a randomly chosen shared key; the result is "<keyId>|<base64 HMAC-SHA256>".
    private String sign(String message) {
        if (this.sharedKeys != null && !this.sharedKeys.isEmpty()) {
            int keyIndex = this.randomKeyIndex();
            try {
                // The key set is copied into a list so the random index can select an entry; with
                // three keys the index is 0, 1 or 2.
                String keyId = new ArrayList<>(this.sharedKeys.keySet()).get(keyIndex);
                String secretKey = this.sharedKeys.get(keyId);
                Mac mac = Mac.getInstance("HmacSHA256");
                SecretKeySpec secret = new SecretKeySpec(secretKey.getBytes(), mac.getAlgorithm());
                mac.init(secret);
                byte[] digest = mac.doFinal(message.getBytes());

                byte[] encoded = Base64.encode(digest, Base64.DEFAULT);
                String signature = new String(encoded);

                // Base64.DEFAULT appends a newline (a 32-byte digest gives 44 characters plus
                // newline), so newlines are stripped to keep the output on one line.
                return keyId + '|' + signature.replace("\n", "");

            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return null;
            } catch (InvalidKeyException e) {
                e.printStackTrace();
                return null;
            }
        }

        // Reached when the map is null or empty.
        return null;
    }

    private int randomKeyIndex() {
        // Only called after sign checks that the map is non-empty, since nextInt(0) throws.
        return new Random().nextInt(this.sharedKeys.size());
    }


}
