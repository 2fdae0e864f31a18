/*
 * Shows the about screen. It applies the saved language, the theme and a status bar tinted with
 * the primary color, then fills in the info text and a fixed version label and colors the three
 * buttons to match. visitweb, sharenow and ratenow each take a View and open a browser page, a
 * share chooser or a rating dialog.
 */
package file.folder.vault.pro;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.github.fernandodev.easyratingdialog.library.EasyRatingDialog;

import file.folder.vault.pro.Values.Constants;
import file.folder.vault.pro.util.SystemBarTintManager;
import file.folder.vault.pro.util.Utils;

public class About_us extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The language code comes from key "La" in the "MODE" preferences, with "en" when unset,
        // and is applied before any layout is inflated.
        SharedPreferences pref =  getSharedPreferences("MODE", MODE_PRIVATE);
        String xCode = pref.getString("La", "en");
        Constants.setAppLanguage(getApplicationContext(),xCode);


        setTheme(R.style.LightTheme);
        System.out.println("document oncreate");

        // On Lollipop and later the window must draw system bar backgrounds for setStatusBarColor
        // to take effect; KitKat instead switches to a translucent theme that the tint manager
        // paints behind.
        if (Utils.hasLollipop()) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        else
        if (Utils.hasKitKat()){


            setTheme(R.style.TranslucentAppTheme);
        }

        applyStatusBarTint();

        setContentView(R.layout.activity_about_us);

        TextView txtInfo = (TextView) findViewById(R.id.textInfo);
        txtInfo.setText(Constants.fromHtmlText(getString(R.string.robo_proto1)));
        // A failure to make the links clickable is ignored, and the text is still shown.
        try {
            txtInfo.setMovementMethod(LinkMovementMethod.getInstance());
        }
        catch(Exception e)
        {}


        TextView txtVersion = (TextView) findViewById(R.id.textVersion);
        txtVersion.setText(getString(R.string.version)+" 4.3");


        Button b1 =(Button)findViewById(R.id.button_visitwebsite);
        Button b2 =(Button)findViewById(R.id.button_share);
        Button b3 =(Button)findViewById(R.id.button_rate);

        b1.setBackgroundColor(ThemeActivity.getPrimaryColor(this.getApplicationContext()));
        b2.setBackgroundColor(ThemeActivity.getPrimaryColor(this.getApplicationContext()));
        b3.setBackgroundColor(ThemeActivity.getPrimaryColor(this.getApplicationContext()));

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void applyStatusBarTint() {

        int xx = ThemeActivity.getPrimaryColor(this);

        // Lollipop and later color the status bar directly, KitKat needs a SystemBarTintManager
        // overlay, and older versions get no tint.
        if (Utils.hasLollipop()) {
            Window window = this.getWindow();
            window.setStatusBarColor(xx);
        }
        else if (Utils.hasKitKat()) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(xx);
            tintManager.setStatusBarTintEnabled(true);
        }


        Utils.configureDelegate(getDelegate());

    }




    public void visitweb(View v) {

        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.developer.example"));
        startActivity(browserIntent);
    }

    public void sharenow(View v) {

        String shareTitle=getResources().getString(R.string.app_name);

        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(i.EXTRA_SUBJECT, shareTitle);
        String appPackageUrl = "https://play.google.com/store/apps/details?id="+getApplicationContext().getPackageName();
        // Only the subject and the sharetext resource are put into the intent.
        i.putExtra(i.EXTRA_TEXT, getResources().getString(R.string.sharetext));

        // Wrapping the intent in a chooser lets the user pick the target app each time.
        startActivity(Intent.createChooser(i, getString(R.string.choose_sa)));
    }

    public void ratenow(View v) {

        // Any exception from creating the rating dialog or calling rateNow is turned into a short
        // toast instead of a crash.
        try {


            final EasyRatingDialog ratingDialog = new EasyRatingDialog(this);
            ratingDialog.rateNow();
        }catch(Exception e)
        {
            Toast.makeText(this,"You can't rate us...",Toast.LENGTH_SHORT).show();
        }
    }


}
