/*
 * Turns strings into AES ciphertext carried as URL-encoded Base64 text, and back, using the public
 * key field as raw key bytes. encrypt applies AES, then Base64, then URL encoding, and decrypt
 * undoes these steps in reverse order. Both methods catch exceptions and only log them. When the
 * cipher step throws, the input string comes back unchanged.
 */
package com.cyvaren.batak.data;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {


    public String encrypt(String data) {

        String result = data;
        try {
            // The key string's bytes become the AES key directly, so their count must be a valid
            // AES key size, such as the 16 characters GameDatabase generates.
            SecretKeySpec sks = new SecretKeySpec(key.getBytes(),"AES");

            Cipher cipher;
            // Uses the provider's default mode and padding for "AES". decrypt requests the same
            // transformation so it can read this output.
            cipher = Cipher.getInstance("AES");
            // Encryption mode and key information is sent.
            cipher.init(Cipher.ENCRYPT_MODE, sks);
            // The encrypted bytes are encoded to base64.
            byte[] encrypted = cipher.doFinal(data.getBytes());
            result= Base64.encodeToString(encrypted, Base64.DEFAULT);
            try {
                result = URLEncoder.encode(result, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    public String decrypt(String data) {
        // Captured before data is URL-decoded below, so a failure returns the caller's original
        // text.
        String result=data;
        try {
            Cipher cipher = Cipher.getInstance("AES");
            SecretKeySpec sks = new SecretKeySpec(key.getBytes(),"AES");

            cipher.init(Cipher.DECRYPT_MODE, sks);
            data = URLDecoder.decode(data,"UTF-8");
            byte[] base64 = Base64.decode(data, Base64.DEFAULT);
            cipher.init(Cipher.DECRYPT_MODE, sks);
            result= new String(cipher.doFinal(base64));
        } catch (Exception e) {
            e.printStackTrace();
        }


        return result;
    }

    /**
     * Must be assigned before encrypt or decrypt is called. GameDatabase sets it from a generated
     * or stored value.
     */
    public String key = "";
}
