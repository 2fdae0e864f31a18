/*
 * Shows a themed screen that lists language entries, each a translated title over a fixed
 * subtitle, and starts feedback mail. onCreate passes the stored language code to
 * Constants.applyLanguage and picks a theme by API level. It then colors the status bar, header
 * and container with ThemeActivity's theme color and attaches the nested adapter. initiatemail
 * calls sendFeedbackEmail with an empty string, which builds a mailto intent with device details
 * and opens a chooser. A non-empty string shows a confirmation dialog instead, and its buttons
 * hand off to sendEmailWithAnswer.
 */
package file.folder.vault.pro;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import file.folder.vault.pro.Values.Constants;
import file.folder.vault.pro.util.SystemBarTintManager;
import file.folder.vault.pro.util.Utils;

import java.util.ArrayList;

public class LanguageScreen extends AppCompatActivity {
    /**
     * Both views are looked up in onCreate after setContentView and stay null before it.
     */
    private RelativeLayout rootLayout;
    private ListView listView;

    /**
     * On API 21 and later the window's status bar color is set directly. On KitKat, which lacks
     * that call, SystemBarTintManager draws the tint. Older versions only get the delegate setup,
     * which runs on every level. The color is read once from ThemeActivity. The setStatusBarColor
     * call sits behind the hasLollipop check.
     */
    @TargetApi(21)
    public void applyStatusBarTheme() {
        int color = ThemeActivity.getThemeColor(this);
        if (Utils.hasLollipop()) {
            getWindow().setStatusBarColor(color);
        } else if (Utils.hasKitKat()) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(color);
            tintManager.setStatusBarTintEnabled(true);
        }
        Utils.setupDelegate(getDelegate());
    }

    /**
     * Closes the screen without touching the View argument; a public method taking one View is the
     * form Android needs for a layout onClick handler.
     */
    public void backtosettings(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Reads the language code under "La" in the "MODE" preferences, defaulting to "en". It is
        // passed to Constants.applyLanguage before setTheme and setContentView, so it precedes the
        // inflation and the getString calls that follow.
        String la = getSharedPreferences("MODE", 0).getString("La", "en");
        Constants.applyLanguage(getApplicationContext(), la);
        setTheme(R.style.ScreenTheme);
        System.out.println("document oncreate");
        // On Lollipop and later a window flag is added before applyStatusBarTheme sets the bar
        // color. On KitKat the KitKat theme replaces the ScreenTheme set just above, because the
        // later setTheme wins.
        if (Utils.hasLollipop()) {
            getWindow().addFlags(Integer.MIN_VALUE);
        } else if (Utils.hasKitKat()) {
            setTheme(R.style.ScreenTheme_KitKat);
        }
        applyStatusBarTheme();
        setContentView(R.layout.activity_language_screen);
        // The header button, the textView3 label and the root container all take the same theme
        // color.
        Button settings = (Button) findViewById(R.id.title);
        ((TextView) findViewById(R.id.textView3)).setTextColor(ThemeActivity.getThemeColor(getApplicationContext()));
        settings.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
        this.rootLayout = (RelativeLayout) findViewById(R.id.fragment_container);
        this.rootLayout.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
        this.listView = (ListView) findViewById(R.id.list);
        // The adapter is given the application context, which it uses only to inflate rows.
        this.listView.setAdapter(new languageview(getApplicationContext()));
    }


    /**
     * The empty string selects the direct path in sendFeedbackEmail: feedback subject, device
     * details and no confirmation dialog.
     */
    public void initiatemail(View view) {
        sendFeedbackEmail("");
    }


    /**
     * Builds an ACTION_SENDTO intent addressed to the set_feedback_address string, with a single
     * empty CC entry. For an empty s it adds a body and opens the chooser. Any other s only opens
     * showConfirmDialog and returns, so the intent built here is dropped.
     */
    public void sendFeedbackEmail(String s) {


        String receiver = getString(R.string.set_feedback_address);

        String[] mailto = {receiver};

        String cc =

                "";


        String[] ccarr = {cc};


        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);


        emailIntent.setType("text/plain");


        emailIntent.setData(Uri.parse("mailto:"));


        emailIntent.putExtra(Intent.EXTRA_EMAIL, mailto);


        emailIntent.putExtra(Intent.EXTRA_CC, ccarr);


        // The same empty-string test decides the body below; only the empty case gets the feedback
        // subject.
        if (s.equals("")) {

            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.set_feedback_subject));

        } else {


            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        }


        try {


            String manufacturer = Build.MANUFACTURER;


            String model = Build.MODEL;


            int version = Build.VERSION.SDK_INT;


            String versionRelease = Build.VERSION.RELEASE;


            if (s.equals("")) {


                // Html.fromHtml strips markup from the resource text. Then come SDK_INT, the
                // numeric API level such as 21 rather than the release name, the model on its own
                // line and the app name.
                String otherNum = Html.fromHtml(getResources().getString(R.string.set_feedback_body)) + "" + " OS Version: " + version + "" + "\n" + "Model: " + model + "\n" + "App Version: 4.3\nApp Name " + getString(R.string.app_name);


                emailIntent.putExtra(Intent.EXTRA_TEXT, otherNum);


            } else {


                // The dialog's buttons call sendEmailWithAnswer, which builds a fresh intent of
                // its own.
                showConfirmDialog();


                return;


            }


        } catch (Exception e) {


            // Any exception in this block ends the method before the chooser is opened.
            e.printStackTrace();


            return;


        }


        try {


            // createChooser shows the system picker with a translated title. If starting it
            // throws, for example because no activity can handle it, the error is swallowed and
            // nothing appears.
            startActivity(Intent.createChooser(emailIntent, getString(R.string.set_send_mail_with)));


        } catch (Exception e) {


        }


    }

    /**
     * Shows a two-button dialog; the chosen answer is passed on to sendEmailWithAnswer.
     */

    private void showConfirmDialog() {
        // The title is a custom TextView painted in the theme color with white text, matching the
        // screen header.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        getLayoutInflater();
        TextView tv = new TextView(getApplicationContext());
        tv.setTextSize(20);
        tv.setText(getString(R.string.set_feedback_confirm_title));
        tv.setPadding(40, 20, 40, 20);
        tv.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
        tv.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
        alertDialog.setCustomTitle(tv);
        alertDialog.setMessage(getString(R.string.set_feedback_confirm_question));
        alertDialog.setNegativeButton(getString(R.string.cancel), null);
        alertDialog.setPositiveButton(getString(R.string.ok), null);
        final android.support.v7.app.AlertDialog dialog = alertDialog.create();
        // AlertDialog creates its buttons only during show(), so every getButton call must stay
        // after this line. -1 and -2 are the positive and negative buttons.
        dialog.show();
        dialog.setCancelable(true);
        dialog.getButton(-2).setVisibility(View.VISIBLE);
        dialog.getButton(-1).setVisibility(View.VISIBLE);
        int color = ThemeActivity.getThemeColor(this);
        System.out.println("Color-----" + color);
        dialog.getButton(-1).setTextColor(color);
        // Listeners are set on the shown buttons rather than passed to the builder. Each one
        // dismisses the dialog itself, then calls sendEmailWithAnswer with "yes" or "no".
        dialog.getButton(-1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                sendEmailWithAnswer("text", "yes");
            }
        });
        dialog.getButton(-2).setTextColor(color);
        dialog.getButton(-2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                sendEmailWithAnswer("text", "no");
            }
        });
    }


    /**
     * Opens the mail chooser with device details, but only when the answer is "no".
     */

    public void sendEmailWithAnswer(String s, String answer) {


        // Repeats sendFeedbackEmail's intent setup. Because the dialog passes "text" as s, the app
        // name becomes the subject.
        String receiver = getString(R.string.set_feedback_address);

        String[] mailto = {receiver};

        String cc =

                "";


        String[] ccarr = {cc};


        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);


        emailIntent.setType("text/plain");


        emailIntent.setData(Uri.parse("mailto:"));


        emailIntent.putExtra(Intent.EXTRA_EMAIL, mailto);


        emailIntent.putExtra(Intent.EXTRA_CC, ccarr);


        if (s.equals("")) {

            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.set_feedback_subject));

        } else {


            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        }


        try {


            String manufacturer = Build.MANUFACTURER;


            String model = Build.MODEL;


            int version = Build.VERSION.SDK_INT;


            String versionRelease = Build.VERSION.RELEASE;


            // The body here lacks the feedback_body text that sendFeedbackEmail puts first. Any
            // answer other than "no", including "yes", returns before startActivity.
            if (answer.equals("no")) {


                String otherNum = "OS Version: " + version + "" + "\n" + "Model: " + model + "\n" + "App Version: 4.3\nApp Name " + getString(R.string.app_name);

                emailIntent.putExtra(Intent.EXTRA_TEXT, otherNum);


            } else {


                return;


            }


        } catch (Exception e) {


            e.printStackTrace();


            return;


        }


        try {


            // As in sendFeedbackEmail, a failure to start the chooser is ignored.
            startActivity(Intent.createChooser(emailIntent, getString(R.string.set_send_mail_with)));


        } catch (Exception e) {


        }


    }


    /**
     * Finishes directly, the same as the header handler backtosettings.
     */
    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * Fixed adapter of title and subtitle pairs: titles come from string resources, subtitles are
     * literal text. The two lists are filled in step, so index i in each describes the same row.
     */
    private class languageview extends BaseAdapter {
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<String> subtitles = new ArrayList<>();
        int index = 0;
        Context context;


        public languageview(Context context) {
            this.context = context;

            // Each title add needs a matching subtitle add. getView reads both lists at the same
            // position and would throw IndexOutOfBoundsException if subtitles were shorter.
            titles.add(getString(R.string.set_language_dutch));
            subtitles.add("Daan Verbeek");

            titles.add(getString(R.string.set_language_czech));
            subtitles.add("Tomas Novak");




        }


        @Override
        public int getCount() {
            // The row count follows titles alone.
            return this.titles.size();


        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row arrives with its holder in the tag, so findViewById runs only when a
            // row is first inflated. Inflating with attachToRoot false uses the parent's layout
            // params but leaves adding the row to the ListView.
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(this.context).inflate(R.layout.row_language, viewGroup, false);
                holder.titleView = (TextView) view.findViewById(R.id.title);
                holder.subtitleView = (TextView) view.findViewById(R.id.subtitle);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.titleView.setText(titles.get(i));
            holder.subtitleView.setText(subtitles.get(i));


            return view;
        }

        /**
         * No item object or id is exposed, so rows can be told apart only by position.
         */
        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Holds the two row TextViews and is stored in the row's tag.
         */
        public class ViewHolder {
            TextView titleView;
            TextView subtitleView;
        }
    }
}
