/*
 * Once sign-up is complete ("SIGNUP"/"signup" is true), records "managetest" = "yes" in the
 * "Managespace" preferences, creates a CommonTracker with the manage string and opens
 * lockscreecover. Otherwise it closes at once and asks the user to sign up first.
 */
package file.folder.vault.pro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import file.folder.vault.pro.Values.Constants;

public class managespace extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPreferences = getSharedPreferences("MODE", MODE_PRIVATE);
        String st = sharedPreferences.getString("La", "en");
        Constants.setLocale(getApplicationContext(), st);
        setContentView(R.layout.browthmprev);
        SharedPreferences signupcheck = getSharedPreferences("SIGNUP", Context.MODE_PRIVATE);
        boolean signuped = signupcheck.getBoolean("signup", false);
        if (signuped) {
            SharedPreferences sharedPreferenceh = getSharedPreferences("Managespace", Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEditorh = sharedPreferenceh.edit();
            prefsEditorh.putString("managetest", "yes");
            prefsEditorh.commit();
            CommonTracker commonTracker = new CommonTracker(this.getApplicationContext(), getString(R.string.manage));
            Intent intent = new Intent(managespace.this, lockscreecover.class);
            // CLEAR_TOP removes any activities above an existing lock screen, and NEW_TASK allows
            // the launch to start a new task.
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();

        } else {
            finish();
            // finish() does not stop this method, so the toast is still shown after the activity
            // has been asked to close.
            Toast.makeText(managespace.this, "First, you have to set up sign up process!", Toast.LENGTH_SHORT).show();
        }
    }
}
