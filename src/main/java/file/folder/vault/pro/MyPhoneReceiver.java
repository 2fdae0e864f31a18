/*
 * Watches outgoing calls and, when the dialed number is "**" followed by one of two stored codes,
 * cancels the call and opens the lock screen activity. onReceive decrypts codes from the table
 * named by Constants.getTrashFolderName() and, only when "fakedialer" is set in the FAKEPINGALLERY
 * preferences, from table trash1, using a key from BaseEncryption. A match on the first code
 * records a count, may toggle the Privacy_Policy component and starts lockscreecover. A match on
 * the second stores "dub" as the last mode and starts the same activity. Any exception outside the
 * per-row decryption is logged, and the call then goes ahead unchanged.
 */
package file.folder.vault.pro;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.scottyab.aescrypt.AESCrypt;

import file.folder.vault.pro.Browser.app.BrowserApp;
import file.folder.vault.pro.Values.Constants;

public class MyPhoneReceiver extends BroadcastReceiver {
    /**
     * Reassigned from the context on every broadcast, so it always reflects the receiving context.
     */
    SharedPreferences sharedPreferences;

    @Override
    public void onReceive(Context context, Intent intent) {


        sharedPreferences = context.getSharedPreferences(context.getString(R.string.preference_name), Context.MODE_PRIVATE);

        SharedPreferences sharedPreferencesStealth =
                context.getSharedPreferences("FAKEPINGALLERY", Context.MODE_PRIVATE);

        Intent intent1;

        Log.e("WORKED:", "GET OUTGOING NUMBER");

        // Any other action leaves the broadcast untouched.
        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {



            String phoneNumber =
                    intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);

            // An empty string means no code was loaded. The empty checks below depend on this:
            // without them, dialing just "**" would equal "**" + "" and match.
            String enteredCodeFake = "";
            String enteredCodeFake2 = "";
            SQLiteDatabase myDb = null;
            try {
                myDb = Constants.openDatabase();

                Cursor c2 = myDb.rawQuery("select * from " + Constants.getTrashFolderName(), null);
                // Each row overwrites the previous value, so the last row that decrypts wins. A
                // row that fails to decrypt is skipped by the inner catch, and earlier results are
                // kept. This table stores the ciphertext in column 1.
                while (c2.moveToNext()) {
                    try {
                        BaseEncryption baseEncryption = new BaseEncryption();
                        String encryptedKey = baseEncryption.generateKey(context);
                        String decryptedKey = baseEncryption.decodeKey(context, encryptedKey);
                        String passwordStr = AESCrypt.decrypt(decryptedKey, c2.getString(1));
                        enteredCodeFake = passwordStr;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                c2.close();
                // When the flag is off, enteredCodeFake2 stays empty and the second branch can
                // never match. In trash1 the ciphertext is in column 0.
                if (sharedPreferencesStealth.getBoolean("fakedialer", false)) {
                    Cursor c = myDb.rawQuery("select * from trash1", null);
                    while (c.moveToNext()) {
                        try {
                            BaseEncryption baseEncryption = new BaseEncryption();
                            String encryptedKey = baseEncryption.generateKey(context);
                            String decryptedKey = baseEncryption.decodeKey(context, encryptedKey);
                            String passwordStr = AESCrypt.decrypt(decryptedKey, c.getString(0));
                            enteredCodeFake2 = passwordStr;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    c.close();
                }
                myDb.close();
                // Dialing "**" followed by a stored code cancels the call and opens the lock screen
                if (!enteredCodeFake.equals("") && phoneNumber.equals("**" + enteredCodeFake)) {
                    // Clearing the result data of the ordered outgoing-call broadcast cancels the
                    // call, so the secret code is never actually dialed.
                    setResultData(null);

                    new CommonTracker(context.getApplicationContext(), context.getString(R.string.call_password));

                    SharedPreferences.Editor myEdit = sharedPreferences.edit();
                    // commit writes synchronously, so the count is stored before the activity
                    // starts.
                    myEdit.putString("count", "1");
                    myEdit.commit();
                    // This local shadows the field and reads a different preference file.
                    SharedPreferences sharedPreferences = context.getSharedPreferences("Managespace", Context.MODE_PRIVATE);
                    String status = sharedPreferences.getString("status", "");
                    if (status.equals("yes")) {


                        PackageManager localPackageManager = context.getPackageManager();

                        // Enables and then disables the Privacy_Policy component (states 1 and 2,
                        // flag 1 to avoid killing the app). This runs only when Managespace status
                        // is "yes".
                        localPackageManager.setComponentEnabledSetting(new ComponentName(context, Privacy_Policy.class), 1, 1);

                        PackageManager localPackageManager2 = context.getPackageManager();
                        localPackageManager.setComponentEnabledSetting(new ComponentName(context, Privacy_Policy.class), 2, 1);
                    }

                    Log.e("WORKED:", "LAUNCH ACTIVITY");

                    intent1 = new Intent(context.getApplicationContext(), lockscreecover.class);
                    // NEW_TASK is required because the activity is started from a receiver context
                    // rather than an activity.
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    context.startActivity(intent1);

                    String asd = "*#" + enteredCodeFake;

                } else if (!enteredCodeFake2.equals("") && phoneNumber.equals("**" + enteredCodeFake2)) {
                    BrowserApp Ba = new BrowserApp();
                    Ba.loginvia = "dub";
                    // The second code also cancels the call, and it persists "dub" under lastmode
                    // before launching.
                    setResultData(null);
                    SharedPreferences shef = context.getSharedPreferences("lastmode",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor myEdit2 = shef.edit();
                    myEdit2.putString("lastmode", "dub");
                    myEdit2.commit();
                    Intent intent2 = new Intent(context.getApplicationContext(), lockscreecover.class);
                    // CLEAR_TOP removes activities above an existing lockscreecover instance in
                    // the task.
                    intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent2);

                }

            } catch (Exception e) {
                // If the database cannot be opened or queried, setResultData is never reached and
                // the dialed number goes through.
                Log.e("No Database Found:", "yes");
            } finally {
                // Closes the database on the error path as well.
                if (myDb != null) {
                    myDb.close();
                }
            }


        }
    }

}
