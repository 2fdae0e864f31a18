/*
 * Lets the user store a decoy PIN and toggle its two flags. onCreate loads both switches from
 * FAKEPINGALLERY and writes each change straight back. savefakepin checks the typed PIN against
 * every stored master PIN, using one derived key both to decrypt those and to encrypt the new PIN,
 * then replaces the table's contents. The "on" flag is set at the end by checking the main switch,
 * which runs its listener.
 */
package file.folder.vault.pro;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.scottyab.aescrypt.AESCrypt;

import file.folder.vault.pro.Values.Constants;

import java.security.GeneralSecurityException;

/**
 * Decoy PIN. The PIN is kept AES-encrypted in the fake-PIN table (column AA); the "on" flag in
 * "FAKEPINGALLERY" makes the lock screen accept it, and "fakedialer" lets the dial code use it too.
 */
public class Fake_pin extends AppCompatActivity {
    SharedPreferences fakePrefs;
    EditText fakePinInput;
    SwitchCompat fakePinSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved language (key "La", default "en") is applied before setContentView so the
        // inflated layout uses it.
        Constants.setAppLanguage(getApplicationContext(), getSharedPreferences("MODE", MODE_PRIVATE).getString("La", "en"));
        setContentView(R.layout.activity_fake_pin);
        fakePrefs = getSharedPreferences("FAKEPINGALLERY", MODE_PRIVATE);
        fakePinInput = (EditText) findViewById(R.id.fake_pin_input);
        fakePinSwitch = (SwitchCompat) findViewById(R.id.fake_pin_switch);
        SwitchCompat fakeDialerSwitch = (SwitchCompat) findViewById(R.id.fake_dialer_switch);
        fakePinSwitch.setChecked(fakePrefs.getBoolean("on", false));
        fakeDialerSwitch.setChecked(fakePrefs.getBoolean("fakedialer", false));
        fakePinSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // commit writes synchronously, so the flag is stored before the listener returns.
                fakePrefs.edit().putBoolean("on", isChecked).commit();
            }
        });
        fakeDialerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                fakePrefs.edit().putBoolean("fakedialer", isChecked).commit();
            }
        });
    }

    /**
     * Stores the typed PIN as the only fake PIN and turns the decoy on. Like the master PIN it has
     * 4 to 7 digits, and it may not contain, or be contained in, the master PIN.
     */
    public void savefakepin(View view) {
        String pin = fakePinInput.getText().toString();
        // Only the length is tested here: "123" and "12345678" are refused, "1234" goes on to the
        // overlap test.
        if (pin.length() < 4 || pin.length() > 7) {
            fakePinInput.setError(getString(R.string.pin_length_error));
            return;
        }
        BaseEncryption encryption = new BaseEncryption();
        // The same key decrypts the master PIN of each credentials row (column 1) below and
        // encrypts the new fake PIN.
        String key = encryption.decodeKey(getApplicationContext(), encryption.generateKey(getApplicationContext()));
        SQLiteDatabase database = Constants.openDatabase();
        Cursor cursor = database.rawQuery("select * from " + Constants.credentialsTable(), null);
        boolean overlap = false;
        while (cursor.moveToNext()) {
            try {
                String realPin = AESCrypt.decrypt(key, cursor.getString(1));
                // Overlap is tested both ways: with master 123456, fake 2345 lies inside it and
                // fake 1234567 contains it, so both are refused.
                if (realPin.contains(pin) || pin.contains(realPin)) {
                    overlap = true;
                }
            } catch (GeneralSecurityException e) {
                // A row that fails to decrypt is logged and skipped and does not block saving.
                e.printStackTrace();
            }
        }
        cursor.close();
        if (overlap) {
            // This early exit closes the database itself, because the later close is not reached.
            database.close();
            fakePinInput.setError("Please choose different PIN");
            return;
        }
        try {
            ContentValues values = new ContentValues();
            // encrypt runs before the delete, so if it throws, the old fake PIN row stays in
            // place.
            values.put("AA", AESCrypt.encrypt(key, pin));
            database.delete(Constants.fakePinTable, null, null);
            database.insert(Constants.fakePinTable, null, values);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        database.close();
        // Checking the switch runs its listener, which commits "on" as true. If the switch is
        // already checked, no change event fires and the flag keeps the value it was loaded with.
        fakePinSwitch.setChecked(true);
        Toast.makeText(this, R.string.fake_pin_saved, Toast.LENGTH_SHORT).show();
    }

    public void backtosettings(View view) {
        finish();
    }
}
