/*
 * Provides two independent string transforms with no shared state: a lowercase hexadecimal MD5
 * digest of a UTF-8 string, and RSA encryption of a string under a Base64-encoded X.509 public
 * key, returned as Base64.
 */
package com.ralsatro.xiaocai.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class EncryptionUtil
{
    public static String md5(String input)
    {
        try
        {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(input.getBytes("UTF8"));
            byte digest[] = md.digest();
            String result = "";
            // Each byte becomes exactly two hex digits: OR-ing the masked byte with 0xFFFFFF00
            // always gives eight digits, and substring(6) keeps the last two. For example, byte
            // 0x0A gives "ffffff0a" and then "0a", so the 16 digest bytes give 32 characters.
            for (int i = 0; i < digest.length; i++)
            {
                result += Integer.toHexString((0x000000FF & digest[i]) | 0xFFFFFF00).substring(6);
            }
            return result;

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Reached only when hashing threw, for example on null input, so callers get an empty
        // string instead of an exception.
        return "";
    }

    public static String encryptByPublicKey(String strKeyContent, String data) throws Exception
    {

        // The key text must be Base64 of an X.509 public key encoding. Decoding and key errors
        // propagate to the caller.
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(Base64.decode(strKeyContent.getBytes(), Base64.DEFAULT));
        // RSA非对称加密算法
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        // 取公钥匙对象
        PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // The plaintext uses the platform default charset. PKCS#1 padding limits it to the key
        // length in bytes minus 11, and longer data makes doFinal throw.
        byte[] result = cipher.doFinal(data.getBytes());
        return Base64.encodeToString(result, Base64.DEFAULT);
    }
}
