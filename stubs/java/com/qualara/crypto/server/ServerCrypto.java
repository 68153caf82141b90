/*
 * Stand-in for the platform's server-side encryption (stubs/): AES-GCM under a key made when
 * the class loads, so text survives a round trip within one server run. Decrypting null, or
 * text this class did not make, gives null.
 */
package com.qualara.crypto.server;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public final class ServerCrypto {
    private static final int IV_LENGTH = 12;

    private static SecureRandom c_random = new SecureRandom();

    private static SecretKey c_key = createKey();

    private static SecretKey createKey() {
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128, c_random);
            return generator.generateKey();
        } catch (GeneralSecurityException gse) {
            throw new IllegalStateException(gse);
        }
    }

    public static String encrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            c_random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, c_key, new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] result = new byte[IV_LENGTH + sealed.length];
            System.arraycopy(iv, 0, result, 0, IV_LENGTH);
            System.arraycopy(sealed, 0, result, IV_LENGTH, sealed.length);
            return Base64.getUrlEncoder().encodeToString(result);
        } catch (GeneralSecurityException gse) {
            throw new IllegalStateException(gse);
        }
    }

    public static String decrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] data = Base64.getUrlDecoder().decode(text);
            if (data.length <= IV_LENGTH) {
                return null;
            }
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, c_key, new GCMParameterSpec(128, data, 0, IV_LENGTH));
            return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException iae) {
            return null;
        } catch (GeneralSecurityException gse) {
            return null;
        }
    }
}
