package com.draneno.api;

import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with the key and IV shared with the server. Cipher text travels as Base64
 * text: the request fields "php" and "vars", every reply body and the member QR code.
 */
public class AES {

    private static final byte[] KEY = "dr4n3n0-4g3ncy-k".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "dr4n3n0-4g3ncy-v".getBytes(StandardCharsets.UTF_8);

    private Cipher cipher(int mode) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }

    /** The cipher's own failures come wrapped, so callers catch one checked type. */
    public String encrypt(byte[] data) throws InvocationTargetException {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(data));
        } catch (GeneralSecurityException e) {
            throw new InvocationTargetException(e);
        }
    }

    /** Throws for text that is not Base64 or not encrypted with this key. */
    public String decrypt(String text) throws GeneralSecurityException {
        byte[] data = Base64.getDecoder().decode(text.trim());
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(data), StandardCharsets.UTF_8);
    }
}
