/*
 * generateKey Base64-decodes a string resource twice into text, prefixes it with
 * Constants.vaultName and a fixed text, then Base64-encodes the result. decodeKey Base64-decodes a
 * given string back to text. Each method stores its result in the "abc" preferences file before
 * returning it.
 */
package file.folder.vault.pro;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import file.folder.vault.pro.Values.Constants;

import java.io.UnsupportedEncodingException;

public class BaseEncryption {

    public String generateKey(Context context) {
        byte[] bytes = Base64.decode(context.getString(R.string.key_data), 0);
        String s = "";
        String s2 = "";
        try {

            s = new String(bytes, "UTF-8");
            s2 = new String(Base64.decode(s, 0), "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String s3 = Constants.vaultName +"gallery.locker" + s2;
        // getBytes uses the platform default charset, and with flag 0 the encoder inserts line
        // breaks into the output.
        String keyE = Base64.encodeToString(s3.getBytes(), 0);
        SharedPreferences prefs = context.getSharedPreferences("abc", 0);
        prefs.edit().putString("xpen", "" + keyE).commit();
        return keyE;


    }

    public String decodeKey(Context context, String s) {
        byte[] bResponse = Base64.decode(s, 0);
        s = new String(bResponse);

        String s3=s;

        SharedPreferences prefs = context.getSharedPreferences("abc",0);
        prefs.edit().putString("xpde",""+s3).commit();


        return s3;
    }
}
