/*
 * Applies the saved app language, then binds one switch to the status key of a private preferences
 * file, writing yes or no on every toggle. backtosettings just closes the screen.
 */
package file.folder.vault.pro;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import file.folder.vault.pro.Values.Constants;

/**
 * WhatsApp media auto-lock switch: "status" "yes"/"no" in the "WhatsApp" preferences, shown on the
 * settings screen.
 */
public class whatsappsettings extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView; without a saved La value the language falls back to en.
        Constants.setAppLanguage(getApplicationContext(), getSharedPreferences("MODE", MODE_PRIVATE).getString("La", "en"));
        setContentView(R.layout.activity_whatsappsettings);
        final SharedPreferences whatsappPref = getSharedPreferences("WhatsApp", MODE_PRIVATE);
        SwitchCompat whatsappSwitch = (SwitchCompat) findViewById(R.id.whatsapp_switch);
        // Only the exact string yes shows the switch as on; a missing key reads as off.
        whatsappSwitch.setChecked(whatsappPref.getString("status", "").equals("yes"));
        whatsappSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // commit writes synchronously, so the value is stored before the listener returns.
                whatsappPref.edit().putString("status", isChecked ? "yes" : "no").commit();
            }
        });
    }

    public void backtosettings(View view) {
        finish();
    }
}
