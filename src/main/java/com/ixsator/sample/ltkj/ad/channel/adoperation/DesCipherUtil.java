/*
 * Encrypts and decrypts text with DES in CBC mode with PKCS5 padding and carries the ciphertext as
 * Base64. encrypt and decrypt wrap the keyed methods with one built-in key, so the manager's
 * requests and the activity's reports share that key.
 */
package com.ixsator.sample.ltkj.ad.channel.adoperation;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesCipherUtil {

    public static String encrypt(String message) throws Exception{
        String DES_KEY="CHANGEME";
        return encryptWithKey(DES_KEY, message.getBytes() );
    }

    public static String encryptWithKey(String key, byte[] message) throws Exception{
        try {
            // The same key bytes serve as the key and the IV, so they must be exactly 8 bytes:
            // DESKeySpec takes the first 8 bytes of key material, and CBC needs an 8-byte IV.
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
            SecretKey desKey = skf.generateSecret(dks);
            Cipher cipher=Cipher.getInstance("DES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(key.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, desKey,iv);
            byte[] encrypted=cipher.doFinal(message);
            // Base64.DEFAULT breaks long output into lines and ends it with a newline.
            return new String (Base64.encode(encrypted, Base64.DEFAULT));
        }
        catch (Exception e) {
            throw new Exception(e);
        }
    }
    public static byte[] decryptWithKey(String key, byte[] message)
            throws Exception {
        try {
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
            SecretKey desKey = skf.generateSecret(dks);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(key.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, desKey,iv);
            return cipher.doFinal(message);
        }
        catch (Exception e) {
            throw new Exception(e);
        }
    }
    /**
     * Returns an empty string on any failure, including bad Base64, wrong padding or a null
     * message; AdOperationManager treats that empty result as an invalid response.
     */
    public static String decrypt(String message) {
        String DES_KEY="CHANGEME";
        String result="";
        try {
            byte[] decrypt =decryptWithKey(DES_KEY, Base64.decode(message.getBytes(), Base64.DEFAULT) );
            result=new String(decrypt);
        }catch (Exception e){
        }
        return result;
    }

}
