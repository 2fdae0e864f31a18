/*
 * savePassword validates three inputs in order: PIN length, then PIN confirmation, then mail
 * address. It stops at the first failure with a toast or a field error. It encrypts both values
 * with one key from BaseEncryption and keeps them in a ContentValues. Those values are written
 * both to the two preference files and to the credentials table. Only after all writes does it
 * open lockscreecover and finish, so a failure at any earlier step leaves the user on this screen.
 */
package file.folder.vault.pro;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.scottyab.aescrypt.AESCrypt;

import file.folder.vault.pro.Values.Constants;

import java.security.GeneralSecurityException;

/**
 * First-run screen after the intro: the user picks the master PIN (4 to 7 digits) and the
 * recovery mail id. Both are stored encrypted in prefs PIN/"pin" and EMAIL/"mailid" and in the
 * credentials row, then the lock screen opens.
 */
public class CreatePassword extends AppCompatActivity {
    EditText pinField, confirmField, mailField;
    Button saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPreferences = getSharedPreferences("MODE", MODE_PRIVATE);
        String st = sharedPreferences.getString("La", "en");
        // The language comes from prefs MODE/"La", default "en", and is applied before the layout
        // is inflated.
        Constants.setAppLanguage(getApplicationContext(), st);
        setContentView(R.layout.create_password);

        pinField = (EditText) findViewById(R.id.create_pin);
        confirmField = (EditText) findViewById(R.id.create_confirm_pin);
        mailField = (EditText) findViewById(R.id.create_mail);
        saveButton = (Button) findViewById(R.id.create_save);
        saveButton.setBackgroundColor(ThemeActivity.getThemeColor(this));
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePassword();
            }
        });
    }

    public void savePassword() {
        String pin = pinField.getText().toString();
        String mail = mailField.getText().toString();
        // The length is counted in characters: "123" and "12345678" are rejected, while "1234"
        // through "1234567" pass.
        if (pin.length() < 4 || pin.length() > 7) {
            Toast.makeText(this, R.string.create_pin_length, Toast.LENGTH_SHORT).show();
            return;
        }
        // This check is reached only after the length check has passed.
        if (!pin.equals(confirmField.getText().toString())) {
            Toast.makeText(this, R.string.create_pin_mismatch, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!new emailValidator().validate(mail)) {
            mailField.setError(getString(R.string.mail_not_valid));
            return;
        }
        BaseEncryption baseEncryption = new BaseEncryption();
        ContentValues values = new ContentValues();
        try {
            // One key encrypts both the PIN and the mail, and it is obtained from BaseEncryption's
            // generateKey followed by decodeKey.
            String key = baseEncryption.decodeKey(this, baseEncryption.generateKey(this));
            values.put("AB", AESCrypt.encrypt(key, pin));
            values.put("CD", AESCrypt.encrypt(key, mail));
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return;
        }
        // commit writes synchronously, so both ciphertexts are stored before the lock screen is
        // started below.
        getSharedPreferences(getString(R.string.PIN), MODE_PRIVATE).edit().putString("pin", values.getAsString("AB")).commit();
        getSharedPreferences(getString(R.string.EMAIL), MODE_PRIVATE).edit().putString("mailid", values.getAsString("CD")).commit();

        new FullbaseCreation();
        SQLiteDatabase basedatabase = Constants.openDatabase();
        Cursor cursor = basedatabase.rawQuery("select * from " + Constants.credentialsTable(), null);
        // On an empty table one blank row is inserted first, because update changes only rows that
        // already exist.
        if (cursor.getCount() == 0) {
            basedatabase.execSQL("INSERT INTO " + Constants.credentialsTable() + " VALUES(null,'','','','','','','','')");
        }
        cursor.close();
        // A null where clause updates every row, so the AB and CD columns of each credentials row
        // receive the new ciphertexts.
        basedatabase.update(Constants.credentialsTable(), values, null, null);
        basedatabase.close();

        startActivity(new Intent(getApplicationContext(), lockscreecover.class));
        // This screen is finished so that back from the lock screen does not return here.
        finish();
    }
}
