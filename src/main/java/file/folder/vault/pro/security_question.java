/*
 * Screen that lets the user set, change, clear or answer three security questions, with the mode
 * chosen by the launching intent's "answerquestion" extra. In setup mode, submit encrypts the
 * three chosen question texts and answers with AESCrypt, writes them into every row of the table
 * named by Constants.getTrashFolderName(), and sets "status" in the security preferences.
 * clearAnswers blanks the same columns and resets that flag. In recovery mode, onCreate decrypts
 * the stored questions to lock the spinners, and submit compares all six decrypted values per row
 * before showSuccessDialog shows the decrypted column 1 value.
 */
package file.folder.vault.pro;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.scottyab.aescrypt.AESCrypt;

import file.folder.vault.pro.Values.Constants;
import file.folder.vault.pro.util.SystemBarTintManager;
import file.folder.vault.pro.util.Utils;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

/**
 * Every launch must carry the "answerquestion" string extra, because onCreate, the three answer
 * watchers, submit and the options menu all call equals() on it with no null check. "yes" selects
 * recovery mode, and any other value selects setup or change mode.
 */
public class security_question extends AppCompatActivity{

    Spinner questionSpinner1,questionSpinner2,questionSpinner3;
    EditText answerField1, answerField2, answerField3;
    Button submitButton;
    Toolbar toolbar;
    /**
     * Security preferences file. Its "status" boolean is true once answers have been saved and
     * false after clearing. It decides the title, the button text and whether the first menu item
     * is shown.
     */
    SharedPreferences prefs;
    /**
     * Supplies the AES password. Every encrypt and decrypt call rebuilds it as decodeKey(context,
     * generateKey(context)), so stored values read back only while that expression yields the same
     * key as when they were written.
     */
    private BaseEncryption encryption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved language code, "en" when unset, is applied before setTheme and setContentView
        // so that the question strings and layout resolve in that language.
        SharedPreferences preferences = getSharedPreferences("MODE", MODE_PRIVATE);
        String language = preferences.getString("La", "en");
        Constants.setAppLanguage(getApplicationContext(), language);
        setTheme(R.style.ScreenTheme);

        System.out.println("document oncreate");
        // On Lollipop and later this window flag is what lets applyStatusBarTheme colour the bar
        // through setStatusBarColor. On KitKat only, the KitKat theme variant replaces ScreenTheme
        // before the layout is inflated.
        if (Utils.hasLollipop()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else if (Utils.hasKitKat()) {
            setTheme(R.style.ScreenTheme_KitKat);
        }
        applyStatusBarTheme();
        setContentView(R.layout.activity_security_question);

        new CommonTracker(getApplicationContext(),getString(R.string.security_question_screen));
        encryption = new BaseEncryption();
        prefs = getSharedPreferences(getString(R.string.security_pref), MODE_PRIVATE);

        // Each spinner gets its own fixed set of four questions, so the three chosen questions can
        // never repeat. Recovery finds a stored question with indexOf on these lists, which
        // succeeds only while the strings resolve to the same text as when they were saved.
        final List<String> l1 = new ArrayList<String>();
        l1.add(getString(R.string.question_f));
        l1.add(getString(R.string.question_l));
        l1.add(getString(R.string.question_j));
        l1.add(getString(R.string.question_g));

        final List<String> l2 = new ArrayList<String>();
        l2.add(getString(R.string.question_d));
        l2.add(getString(R.string.question_c));
        l2.add(getString(R.string.question_h));
        l2.add(getString(R.string.question_a));

        final List<String> l3 = new ArrayList<String>();
        l3.add(getString(R.string.question_e));
        l3.add(getString(R.string.question_i));
        l3.add(getString(R.string.question_b));
        l3.add(getString(R.string.question_k));

        questionSpinner1 = (Spinner) findViewById(R.id.questionField1);
        questionSpinner2 = (Spinner) findViewById(R.id.questionField2);
        questionSpinner3 = (Spinner) findViewById(R.id.questionField3);
        answerField1 = (EditText) findViewById(R.id.answerField1);
        answerField2 = (EditText) findViewById(R.id.answerField2);
        answerField3 = (EditText) findViewById(R.id.answerField3);

        // While typing outside recovery mode, field one is marked when it is non-empty and equals
        // field two or field three. Example: with "cat" in field two, typing "cat" into field one
        // sets the security_answers_differ error on field one.
        answerField1.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if((((answerField1.getText().toString().equals(answerField2.getText().toString()))||(answerField1.getText().toString().equals(answerField3.getText().toString())))&&(!answerField1.getText().toString().equals(""))) && (!getIntent().getStringExtra("answerquestion").equals("yes")))
                {
                    answerField1.setError(getString(R.string.security_answers_differ));
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }}
        );

        // Same live check for field two against fields one and three, also skipped in recovery
        // mode.
        answerField2.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count)
            {
                if(((answerField1.getText().toString().equals(answerField2.getText().toString()))||((answerField2.getText().toString().equals(answerField3.getText().toString())))&&(!answerField2.getText().toString().equals(""))) && (!getIntent().getStringExtra("answerquestion").equals("yes")))
                {
                    answerField2.setError(getString(R.string.security_answers_differ));

                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }}
        );

        // Same live check for field three against fields one and two, also skipped in recovery
        // mode.
        answerField3.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if(((answerField1.getText().toString().equals(answerField3.getText().toString()))||((answerField2.getText().toString().equals(answerField3.getText().toString()))&&(!answerField3.getText().toString().equals("")))) && (!getIntent().getStringExtra("answerquestion").equals("yes")))
                {
                    answerField3.setError(getString(R.string.security_answers_differ));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }}
        );

        // submitButton and btn are the same view. btn receives the colour and label, and
        // submitButton receives the click handler.
        submitButton = (Button) findViewById(R.id.submitButton);
        Button btn = (Button) findViewById(R.id.submitButton);
        btn.setBackgroundColor(ThemeActivity.getThemeColor(this));
        //Toolbar
        toolbar = (Toolbar) findViewById(R.id.media_toolbar);
        toolbar.setBackgroundColor(ThemeActivity.getThemeColor(this));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // When answers already exist, the title becomes the change title and the button reads
        // Update; otherwise the setup title is used. Recovery mode then overrides both title and
        // button text.
        if (prefs.getBoolean("status", false)) {
            setTitle(getString(R.string.security_change_title));
            btn.setText(R.string.update);
        } else {
            setTitle(getString(R.string.security_setup_title));
        }

        if(getIntent().getStringExtra("answerquestion").equals("yes")){
            btn.setText(R.string.security_recover);
            setTitle(getString(R.string.security_recovery_title));
        }

        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, l1);
        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, l2);
        ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, l3);

        // Drop down layout style - list view with radio button
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        questionSpinner1.setAdapter(dataAdapter1);
        questionSpinner2.setAdapter(dataAdapter2);
        questionSpinner3.setAdapter(dataAdapter3);

        // Recovery mode hides the recover link and divider, then preselects and locks each spinner
        // on its stored question so the user only types answers. The read expects columns 3, 5 and
        // 7 to hold the encrypted question texts. With several rows, the last row read decides the
        // selection. A row whose decryption throws is printed and abandoned at that point.
        if(getIntent().getStringExtra("answerquestion").equals("yes")){
            TextView tv = (TextView) findViewById(R.id.recover);
            tv.setVisibility(View.GONE);
            View v = findViewById(R.id.divider);
            v.setVisibility(View.GONE);
            SQLiteDatabase db =  Constants.openDatabase();
            Cursor cursor = db.rawQuery("select * from "+Constants.getTrashFolderName(), null);
            while (cursor.moveToNext()) {
                try {
                    questionSpinner1.setSelection(l1.indexOf(AESCrypt.decrypt(encryption.decodeKey(getApplicationContext(), encryption.generateKey(getApplicationContext())), cursor.getString(3))));
                    questionSpinner2.setSelection(l2.indexOf(AESCrypt.decrypt(encryption.decodeKey(getApplicationContext(), encryption.generateKey(getApplicationContext())), cursor.getString(5))));
                    questionSpinner3.setSelection(l3.indexOf(AESCrypt.decrypt(encryption.decodeKey(getApplicationContext(), encryption.generateKey(getApplicationContext())), cursor.getString(7))));
                    questionSpinner1.setEnabled(false);
                    questionSpinner2.setEnabled(false);
                    questionSpinner3.setEnabled(false);
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
            db.close();
        }

        // Checks run in order: answer one, two and three must each be non-empty, then the
        // duplicate rule. Only the first failing check shows its centred toast, and nothing is
        // stored or compared after a failure.
        submitButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {


                if (answerField1.getText().toString().isEmpty()) {
                    Toast toast = Toast.makeText(getApplication(), R.string.security_enter_answer_one, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                else if (answerField2.getText().toString().isEmpty()) {
                    Toast toast = Toast.makeText(getApplication(), R.string.security_enter_answer_two, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                else if (answerField3.getText().toString().isEmpty()) {
                    Toast toast = Toast.makeText(getApplication(), R.string.security_enter_answer_three, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                else if ((answerField1.getText().toString().equals(answerField3.getText().toString()))||(answerField2.getText().toString().equals(answerField3.getText().toString()))||((answerField1.getText().toString().equals(answerField2.getText().toString()))&&(!getIntent().getStringExtra("answerquestion").equals("yes"))))
                {
                    // Reached when answer three equals answer one or answer two in either mode, or
                    // when answers one and two match outside recovery. Example: "blue", "blue",
                    // "cat" is rejected during setup, but passes on to the comparison during
                    // recovery.
                    Toast toast;
                    if(getIntent().getStringExtra("answerquestion").equals("yes")){
                        toast = Toast.makeText(getApplication(), R.string.security_answers_differ_recovery, Toast.LENGTH_LONG);
                    }
                    else{
                        toast = Toast.makeText(getApplication(), R.string.security_answers_differ, Toast.LENGTH_LONG);
                    }
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                else{
                    // The spinner values are the displayed question texts, and both storage and
                    // comparison work on these texts rather than on positions.
                    String qno1 = questionSpinner1.getSelectedItem().toString();
                    String qno2 = questionSpinner2.getSelectedItem().toString();
                    String qno3 = questionSpinner3.getSelectedItem().toString();
                    String ans1 = answerField1.getText().toString();
                    String ans2 = answerField2.getText().toString();
                    String ans3 = answerField3.getText().toString();

                    // An empty table shows security_not_set. Otherwise each row is decrypted, with
                    // columns 3 to 8 read as question one, answer one, question two, answer two,
                    // question three and answer three. Only a row matching all six with
                    // case-sensitive equals opens the dialog; a row that does not match, or whose
                    // decryption throws, is passed over without a message.
                    if(getIntent().getStringExtra("answerquestion").equals("yes")) {
                        SQLiteDatabase db = Constants.openDatabase();
                        Cursor cursor = db.rawQuery("select * from " + Constants.getTrashFolderName(), null);
                        if (cursor.getCount() == 0)
                        {
                            Toast.makeText(security_question.this, R.string.security_not_set, Toast.LENGTH_SHORT).show();
                        }
                        else {
                            while (cursor.moveToNext()) {
                                try {
                                    if (AESCrypt.decrypt(encryption.decodeKey(getApplicationContext(), encryption.generateKey(getApplicationContext())), cursor.getString(3)).equals(qno1)
                                            && (AESCrypt.decrypt(encryption.decodeKey(getApplicationContext(), encryption.generateKey(getApplicationContext())), cursor.getString(4)).equals(ans1))
                                            && (AESCrypt.decrypt(encryption.decodeKey(getApplicationContext(), encryption.generateKey(getApplicationContext())), cursor.getString(5)).equals(qno2))
                                            && (AESCrypt.decrypt(encryption.decodeKey(getApplicationContext(), encryption.generateKey(getApplicationContext())), cursor.getString(6)).equals(ans2))
                                            && (AESCrypt.decrypt(encryption.decodeKey(getApplicationContext(), encryption.generateKey(getApplicationContext())), cursor.getString(7)).equals(qno3))
                                            && (AESCrypt.decrypt(encryption.decodeKey(getApplicationContext(), encryption.generateKey(getApplicationContext())), cursor.getString(8)).equals(ans3))) {
                                        showSuccessDialog(AESCrypt.decrypt(encryption.decodeKey(getApplicationContext(), encryption.generateKey(getApplicationContext())), cursor.getString(1)).toString());
                                    }
                                } catch (GeneralSecurityException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        cursor.close();
                        db.close();
                    }

                    else{
                        // The six values are encrypted under the same key expression the recovery
                        // path decrypts with, and are stored under EF, GH, IJ, KL, MN and OP.
                        SQLiteDatabase db = Constants.openDatabase();
                        ContentValues cv = new ContentValues();
                        try {
                            cv.put("EF", AESCrypt.encrypt(encryption.decodeKey(getApplicationContext(), encryption.generateKey(getApplicationContext())), qno1));
                            cv.put("IJ", AESCrypt.encrypt(encryption.decodeKey(getApplicationContext(), encryption.generateKey(getApplicationContext())), qno2));
                            cv.put("MN", AESCrypt.encrypt(encryption.decodeKey(getApplicationContext(), encryption.generateKey(getApplicationContext())), qno3));
                            cv.put("GH", AESCrypt.encrypt(encryption.decodeKey(getApplicationContext(), encryption.generateKey(getApplicationContext())), ans1));
                            cv.put("KL", AESCrypt.encrypt(encryption.decodeKey(getApplicationContext(), encryption.generateKey(getApplicationContext())), ans2));
                            cv.put("OP", AESCrypt.encrypt(encryption.decodeKey(getApplicationContext(), encryption.generateKey(getApplicationContext())), ans3));
                        } catch (GeneralSecurityException e) {
                            e.printStackTrace();
                        }
                        // With no where clause, the update rewrites these columns in every
                        // existing row and inserts none, so an empty table ends up storing
                        // nothing.
                        db.update(Constants.getTrashFolderName(), cv, null, null);
                        db.close();
                        // commit() writes the flag synchronously, so the next launch sees the
                        // change title and the first menu item.
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("status", true);
                        editor.commit();
                        Toast.makeText(security_question.this, "" + getString(R.string.security_saved), Toast.LENGTH_SHORT).show();
                        // Both calls end this screen and return to the one that launched it.
                        finish();
                        onBackPressed();
                    }
                }


            }

        });
    }

    /**
     * Shows the recovered value in a modal dialog with a theme-coloured custom title. The text is
     * appended to the security_your_pin string after one space.
     */
    public void showSuccessDialog(String text){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);


        TextView title = new TextView(this.getApplicationContext());
        // You Can Customise your Title here
        title.setTextSize(20);
        String title_succes = getString(R.string.security_success_title);
        title.setText(title_succes);
        title.setPadding(40, 20, 40, 20);
        title.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
        title.setTextColor(getResources().getColor(R.color.white));


        builder.setCustomTitle(title);
        builder.setPositiveButton(R.string.ok, null);

        // Back presses and outside touches are ignored, so the OK button is the only way to leave
        // the dialog.
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(getString(R.string.security_your_pin) +" "+text);

        // The positive button exists only after show(), so its colour and listener are set
        // afterwards. The new listener replaces the default dismissal, which is why it calls
        // dismiss() itself. It then opens lockscreecover with FLAG_ACTIVITY_CLEAR_TOP, which
        // removes activities above an existing instance in the task, and finishes this screen.
        dialog.show();
        Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        okButton.setTextColor(ThemeActivity.getThemeColor(getApplicationContext()));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(getApplicationContext(), lockscreecover.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            }
        });
    }

    /**
     * Colours the status bar with the theme colour. On Lollipop and later this is done directly,
     * relying on the window flag set in onCreate. On KitKat it is done through a
     * SystemBarTintManager overlay, and older versions keep the default bar. configureDelegate
     * runs on every version.
     */
    @TargetApi(21)
    public void applyStatusBarTheme(){
        int themeColor = ThemeActivity.getThemeColor(this);
        if (Utils.hasLollipop()) {
            getWindow().setStatusBarColor(themeColor);
        } else if (Utils.hasKitKat()) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(themeColor);
            tintManager.setStatusBarTintEnabled(true);
        }
        Utils.configureDelegate(getDelegate());

    }

    /**
     * The first menu item is hidden in recovery mode and while no answers are saved, so it appears
     * only when editing existing answers.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_security_question, menu);
        if(getIntent().getStringExtra("answerquestion").equals("yes")){
            MenuItem item = menu.getItem(0);
            item.setVisible(false);
        }
        else if(!prefs.getBoolean("status", false)){
            MenuItem item = menu.getItem(0);
            item.setVisible(false);
        }
        return true;
    }

    /**
     * Asks for confirmation before clearing. Both buttons are given null listeners and rewired
     * after show(): the positive button clears the answers and leaves the screen, and Cancel only
     * closes the dialog. Back presses and outside touches do nothing.
     */
    public void clearsecurity(MenuItem item){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);


        TextView title = new TextView(this.getApplicationContext());
        // You Can Customise your Title here
        title.setTextSize(20);
        String title_undo = getString(R.string.security_clear_title);
        title.setText(title_undo);
        title.setPadding(40, 20, 40, 20);
        title.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
        title.setTextColor(getResources().getColor(R.color.white));

        builder.setCustomTitle(title);
        builder.setPositiveButton(R.string.yes_delete, null);
        builder.setNegativeButton(android.R.string.cancel, null);


        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(getString(R.string.security_clear_message));

        dialog.show();
        Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        okButton.setTextColor(ThemeActivity.getThemeColor(getApplicationContext()));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                clearAnswers();
                finish();
                onBackPressed();
            }
        });

        Button cancelButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        cancelButton.setTextColor(ThemeActivity.getThemeColor(getApplicationContext()));
        cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                }
        );
    }

    /**
     * Sets the same six columns to empty strings in every row and resets "status". The next launch
     * therefore shows the setup title and hides the first menu item.
     */
    public void clearAnswers(){
        SQLiteDatabase db = Constants.openDatabase();
        ContentValues cv = new ContentValues();
        try {
            cv.put("EF", "");
            cv.put("GH", "");
            cv.put("IJ", "");
            cv.put("KL", "");
            cv.put("MN", "");
            cv.put("OP", "");
        }
        catch (Exception e){
            e.printStackTrace();
        }
        db.update(Constants.getTrashFolderName(), cv, null, null);
        db.close();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("status", false);
        editor.commit();
        Toast.makeText(this, "" + getString(R.string.security_cleared), Toast.LENGTH_SHORT).show();
    }

    /**
     * Only delegates to the default back handling. The submit and clear paths call it right after
     * finish().
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


}
