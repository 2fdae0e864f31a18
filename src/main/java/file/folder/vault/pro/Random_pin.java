/*
 * Shows a single switch that starts from the RANDOM "on" flag (default false) and commits every
 * toggle to it straight away.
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
 * Turns the scrambled lock keypad on or off: the "on" flag in the "RANDOM" preferences, which
 * lockscreecover reads to shuffle its digit keys.
 */
public class Random_pin extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language from "MODE"/"La" is applied before the layout is inflated, so its strings
        // follow it.
        Constants.setAppLanguage(getApplicationContext(), getSharedPreferences("MODE", MODE_PRIVATE).getString("La", "en"));
        setContentView(R.layout.activity_random_pin);
        final SharedPreferences randomPref = getSharedPreferences("RANDOM", MODE_PRIVATE);
        SwitchCompat randomSwitch = (SwitchCompat) findViewById(R.id.random_switch);
        randomSwitch.setChecked(randomPref.getBoolean("on", false));
        randomSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // commit stores the flag synchronously, so lockscreecover gets the new value the
                // next time it reads it.
                randomPref.edit().putBoolean("on", isChecked).commit();
            }
        });
    }

    public void backtosettings(View view) {
        finish();
    }
}
