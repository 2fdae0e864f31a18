/*
 * Runs the in-app purchase screen: it offers a one-time "fv.pro" purchase and monthly or yearly
 * subscriptions through the anjlab BillingProcessor, and remembers the outcome in the "my_subs"
 * SharedPreferences. A buy or subscribe click sets one of three pending flags and starts the Play
 * flow. Play's result comes back through onActivityResult to the processor, which calls
 * onProductPurchased or onBillingError on this activity. For subscriptions the purchase data is
 * saved locally at once and sent to the server in the background. For the one-time purchase
 * nothing is saved until the server replies "ok1" to verifyPurchase. The keys "ismobile",
 * "isTablet" and "subsdetails" that these paths write are read back by onCreate and
 * updateSubscriptionText to decide which controls and texts appear.
 */
package file.folder.vault.pro;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.scottyab.aescrypt.AESCrypt;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.conn.ssl.NoopHostnameVerifier;
import cz.msebera.android.httpclient.conn.ssl.SSLConnectionSocketFactory;
import cz.msebera.android.httpclient.conn.ssl.TrustSelfSignedStrategy;
import cz.msebera.android.httpclient.impl.client.HttpClients;
import cz.msebera.android.httpclient.params.HttpParams;
import cz.msebera.android.httpclient.ssl.SSLContexts;

import file.folder.vault.pro.Browser.app.BrowserApp;
import file.folder.vault.pro.Values.Constants;
import file.folder.vault.pro.util.SystemBarTintManager;
import file.folder.vault.pro.util.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the billing handler itself, so BillingProcessor reports purchases, errors and readiness
 * straight to the overridden callbacks below.
 */
public class Inapppurchase extends AppCompatActivity implements BillingProcessor.IBillingHandler {

    /**
     * Created and initialized in onCreate, given Play results in onActivityResult, and released in
     * onDestroy.
     */
    private BillingProcessor billingProcessor;
    Button buyButton,restoreButton;
    Button monthlyButton;
    private Button yearlyButton;
    TextView restoreLink,statusMessage;

    LinearLayout rootedLayout,notRootedLayout;

    /**
     * Holds "yes" in the flag for whichever flow the last buy or subscribe click started; the
     * other two are set to "". onProductPurchased checks them in the order yearly, monthly,
     * one-time to pick its branch.
     */
    String pendingPurchase ,pendingMonthlySubscription,pendingYearlySubscription;
    private TextView headerText,subtitleText,footerText,subscriptionStatusText,labelText;

    /**
     * Colours the status bar with the theme colour. Lollipop and later set it on the window
     * directly, since setStatusBarColor exists only from API 21. KitKat instead gets a tinted
     * overlay view from SystemBarTintManager.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void applyStatusBarTheme() {
        int color = ThemeActivity.getThemeColor(this);

        if (Utils.isLollipop()) {
            getWindow().setStatusBarColor(color);
        }
        else    if (Utils.isKitKat()) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(color);
            tintManager.setStatusBarTintEnabled(true);
        }

        Utils.applyDelegateTheme(getDelegate());

    }

    // Treats the device as rooted when the "su" binary can be started
    private String getRootStatus() {
        Process process = null;
        // Only an IOException from exec gives "Not Rooted". The started process is neither waited
        // on nor read, so a su that starts and then refuses still counts as rooted.
        try {
            process = Runtime.getRuntime().exec("su");
        } catch (IOException e) {
            return "Not Rooted";
        }
        return "Rooted";
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language code is stored under "La" in the "MODE" preferences and is applied here,
        // before any layout below is inflated.
        SharedPreferences preferences = getSharedPreferences("MODE", MODE_PRIVATE);
        String appLanguage = preferences.getString("La", "en");//"en" is the default value.
        Constants.setAppLanguage(getApplicationContext(), appLanguage);
        pendingPurchase="";
        pendingMonthlySubscription="";

        // setTheme has to run before setContentView, or the inflated views will not pick up the
        // theme. On KitKat the KitKat style then replaces theme_fv.
        setTheme(R.style.theme_fv);

        if (Utils.isLollipop()) {
            // On Lollipop and later this window flag is needed for the setStatusBarColor call in
            // applyStatusBarTheme to take effect.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else if (Utils.isKitKat()) {
            setTheme(R.style.KitKat);
        }
        applyStatusBarTheme();
        setContentView(R.layout.activity_inapppurchase);

        notRootedLayout = (LinearLayout) findViewById(R.id.notrootedLayout);
        rootedLayout= (LinearLayout) findViewById(R.id.rootedLayout);

        // The result only chooses which of two layouts is shown; exactly one of rootedLayout and
        // notRootedLayout stays visible.
        String status = getRootStatus();
        if(status.equalsIgnoreCase("Rooted")){

            rootedLayout.setVisibility(View.VISIBLE);
            notRootedLayout.setVisibility(View.GONE);
        }else{
            rootedLayout.setVisibility(View.GONE);
            notRootedLayout.setVisibility(View.VISIBLE);

        }

        headerText= (TextView) findViewById(R.id.header);

        buyButton= (Button) findViewById(R.id.buybutton);
        monthlyButton= (Button) findViewById(R.id.buybutt);
        yearlyButton= (Button) findViewById(R.id.buyyearlybutt);

        // The buttons, labels and toolbar are painted with the same theme colour from
        // ThemeActivity, so the screen matches the user's chosen theme.
        buyButton.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
        monthlyButton.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));
        yearlyButton.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));


        restoreButton= (Button) findViewById(R.id.restorepurchase);
        restoreButton.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));

        SharedPreferences sub = getSharedPreferences(getString(R.string.my_subs), MODE_PRIVATE);

        restoreLink= (TextView) findViewById(R.id.orsss) ;
        restoreLink.setTextColor(ThemeActivity.getThemeColor(getApplicationContext()));
        // The <u> tag passed through Html.fromHtml underlines the text so that it reads as a link.
        String orSubscribe = "<u>"+getString(R.string.orsubscribe)+"</u>";
        restoreLink.setText(Html.fromHtml(orSubscribe)) ;

        RelativeLayout packlayout= (RelativeLayout) findViewById(R.id.proPackLayout);
        packlayout.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));

        TextView tv = (TextView) findViewById(R.id.product1);
        tv.setTextColor(ThemeActivity.getThemeColor(getApplicationContext()));

        TextView tvv = (TextView) findViewById(R.id.product1s);
        tvv.setTextColor(ThemeActivity.getThemeColor(getApplicationContext()));

        TextView tvvs = (TextView) findViewById(R.id.productss1s);
        tvvs.setTextColor(ThemeActivity.getThemeColor(getApplicationContext()));

        TextView tvs = (TextView) findViewById(R.id.pp1);
        statusMessage= (TextView) findViewById(R.id.ps);
        subscriptionStatusText= (TextView) findViewById(R.id.sbs);

        subtitleText= (TextView) findViewById(R.id.subtitle);

        footerText= (TextView) findViewById(R.id.footer);
        labelText= (TextView) findViewById(R.id.labelText);


        tvs.setTextColor(ThemeActivity.getThemeColor(getApplicationContext()));
        headerText.setTextColor(ThemeActivity.getThemeColor(getApplicationContext()));
        subtitleText.setTextColor(ThemeActivity.getThemeColor(getApplicationContext()));
        footerText.setTextColor(ThemeActivity.getThemeColor(getApplicationContext()));
        labelText.setTextColor(ThemeActivity.getThemeColor(getApplicationContext()));
        // Fills the status text from what earlier purchases saved, before the visibility checks
        // below run.
        updateSubscriptionText();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setBackgroundColor(ThemeActivity.getThemeColor(getApplicationContext()));

        getSupportActionBar().setTitle(getString(R.string.in_app_purchase));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // The processor is built on the application context with this activity as handler.
        // initialize() binds to the Play billing service, and onBillingInitialized logs once it is
        // ready.
        billingProcessor = BillingProcessor.newBillingProcessor(getApplicationContext(), "YOUR_GOOGLE_PLAY_LICENSE_KEY", this);
        billingProcessor.initialize();

        SharedPreferences sharedPreferencesTablet = getSharedPreferences(getString(R.string.my_subs), MODE_PRIVATE);


        // "ismobile" is "yes" only after the server confirmed the one-time purchase in
        // verifyPurchase. In that case every purchase control, including the restore button, is
        // hidden.
        String x =sharedPreferencesTablet.getString("ismobile","");
        if(x.equals("yes")){
            buyButton.setVisibility(View.GONE);
            restoreLink.setVisibility(View.GONE);
            monthlyButton.setVisibility(View.GONE);
            restoreButton.setVisibility(View.GONE);
            yearlyButton.setVisibility(View.GONE);
            statusMessage.setVisibility(View.VISIBLE);
            subscriptionStatusText.setVisibility(View.VISIBLE);
            updateSubscriptionText();
        }else {
            buyButton.setVisibility(View.VISIBLE);

        }
        // Runs after the first check, so it can hide again what that check showed. With isTablet
        // "yes" and ismobile "no", for example, the first branch shows buyButton and this one
        // hides it. restoreButton stays visible, because only the first branch hides it.
        if(sharedPreferencesTablet.getString("isTablet","").equals("yes") || sharedPreferencesTablet.getString("ismobile","").equals("yes")){
            monthlyButton.setVisibility(View.GONE);
            yearlyButton.setVisibility(View.GONE);
            buyButton.setVisibility(View.GONE);
            restoreLink.setVisibility(View.GONE);
            statusMessage.setVisibility(View.VISIBLE);
            subscriptionStatusText.setVisibility(View.VISIBLE);
            updateSubscriptionText();
        }else {
            monthlyButton.setVisibility(View.VISIBLE);
            yearlyButton.setVisibility(View.VISIBLE);

        }
        // For an active subscription the status message is replaced with the subscription wording.
        String y =sharedPreferencesTablet.getString("isTablet","");
        if(y.equals("yes")){
            statusMessage.setText(getString(R.string.subMessage));
        }

    }
    /**
     * Chooses the status text from saved state, and "ismobile" wins over "isTablet". For a
     * subscription it reads the stored purchase JSON, and the local named purchaseTime actually
     * holds its productId. "fv.yearly" gives the yearly text and any other id gives the tablet
     * text. If "subsdetails" is absent or not valid JSON, the JSONException is caught and the text
     * stays as it was.
     */
    private void updateSubscriptionText() {

        SharedPreferences sharedPreferencesTablet = getSharedPreferences(getString(R.string.my_subs), MODE_PRIVATE);

        String x =sharedPreferencesTablet.getString("ismobile","");
        if(x.equals("yes")){
            subscriptionStatusText.setText(getString(R.string.sub));
        }else {

            String y =sharedPreferencesTablet.getString("isTablet","");
            if(y.equals("yes")){
                try {
                    JSONObject json = new JSONObject(sharedPreferencesTablet.getString("subsdetails", ""));
                    String purchaseTime = json.getString("productId").toString();

                    if(purchaseTime.equals("fv.yearly")){
                        subscriptionStatusText.setText(getString(R.string.subyearlylike));

                    }else{
                        subscriptionStatusText.setText(getString(R.string.subtabletlike));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only warns below Marshmallow, where the platform has no fingerprint API. On M and later this
     * handler does nothing.
     */
    public void fingerprint(View view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Toast
                    .makeText(this, getString(R.string.nofingermsg), Toast.LENGTH_SHORT)
                    .show();
        }

    }

    /**
     * Starts the one-time "fv.pro" purchase, but only when ConnectionDetector reports a
     * connection; otherwise it shows a toast. The stored "mailid" is decrypted with the key that
     * BaseEncryption derives. If decryption throws a GeneralSecurityException, email stays "".
     */
    public void dopurchase(View view) {

        if (new ConnectionDetector(getApplicationContext()).isConnected()) {
            SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.my_filename), MODE_PRIVATE);
            String email = "";
            try {
                BaseEncryption baseEncryption = new BaseEncryption();
                String keybe = baseEncryption
                        .generateKey(getApplicationContext());

                String plainpss = baseEncryption
                        .decodeKey(getApplicationContext(), keybe);
                email = AESCrypt.decrypt(plainpss,
                        sharedPreferences.getString("mailid", ""));
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }

            SharedPreferences.Editor editorTablet = getSharedPreferences(getString(R.string.my_subs), MODE_PRIVATE).edit();

            // Clears the verified flag before Play opens. The purchase counts again only after
            // verifyPurchase receives "ok1".
            editorTablet.putString("ismobile","no");
            editorTablet.commit();


            // Marks the one-time flow so that onProductPurchased takes the verifyPurchase branch.
            // The other two flags are reset so that a subscription flow left over from earlier
            // cannot win.
            pendingPurchase = "yes";
            pendingMonthlySubscription = "";
            pendingYearlySubscription= "";
            billingProcessor.purchase(this, "fv.pro");
        } else {
            Toast.makeText(this, getString(R.string.noconnectionmsg), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Starts the "fv.yearly" subscription. It uses the same connection check and email decryption
     * as dopurchase, and also sets "inappsub" to "no".
     */
    public void dosubscripeyearly(View view) {
        if (new ConnectionDetector(getApplicationContext()).isConnected()) {
            SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.my_filename), MODE_PRIVATE);
            String email = "";
            try {
                BaseEncryption baseEncryption = new BaseEncryption();
                String keybe = baseEncryption
                        .generateKey(getApplicationContext());

                String plainpss = baseEncryption
                        .decodeKey(getApplicationContext(), keybe);
                email = AESCrypt.decrypt(plainpss,
                        sharedPreferences.getString("mailid", ""));
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }

            SharedPreferences.Editor editorTablet = getSharedPreferences(getString(R.string.my_subs), MODE_PRIVATE).edit();
            editorTablet.putString("inappsub","no");
            editorTablet.commit();
            // The yearly flag is checked first in onProductPurchased, so it selects the yearly
            // branch.
            pendingYearlySubscription= "yes";
            pendingPurchase = "";
            pendingMonthlySubscription = "";

            billingProcessor.subscribe(this, "fv.yearly");

        } else {
            Toast.makeText(this, getString(R.string.noconnectionmsg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts the "fv.monthly" subscription. Apart from the flag it sets and the product id, it
     * matches dosubscripeyearly.
     */
    public void dosubscripe(View view) {
        if (new ConnectionDetector(getApplicationContext()).isConnected()) {
            SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.my_filename), MODE_PRIVATE);
            String email = "";
            try {
                BaseEncryption baseEncryption = new BaseEncryption();
                String keybe = baseEncryption
                        .generateKey(getApplicationContext());

                String plainpss = baseEncryption
                        .decodeKey(getApplicationContext(), keybe);
                email = AESCrypt.decrypt(plainpss,
                        sharedPreferences.getString("mailid", ""));
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }

            SharedPreferences.Editor editorTablet = getSharedPreferences(getString(R.string.my_subs), MODE_PRIVATE).edit();
            editorTablet.putString("inappsub","no");
            editorTablet.commit();
            pendingMonthlySubscription = "yes";
            pendingPurchase = "";
            pendingYearlySubscription= "";

            billingProcessor.subscribe(this, "fv.monthly");

        } else {
            Toast.makeText(this, getString(R.string.noconnectionmsg), Toast.LENGTH_SHORT).show();
        }
    }





    /**
     * Called by BillingProcessor after onActivityResult hands it a successful Play result. Which
     * pending flag is "yes" decides whether the purchase is stored as a subscription or sent to
     * the server for verification.
     */
    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        Log.e("Item Purchased ", "yes" + productId);
        Log.e("Details",details.toString());
        String email = "";
        // Connectivity is checked once here, and every verify call below relies on this single
        // reading.
        boolean isinternet= new ConnectionDetector(getApplicationContext()).isConnected();
        Log.e("ID", details.orderId);
        Log.e("ID", details.productId);
        Log.e("ID",details.purchaseToken);
        Log.e("ID", details.purchaseInfo.responseData);
        Log.e("ID",details.purchaseInfo.signature);

        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.my_filename), MODE_PRIVATE);

        // The email is decrypted again because the do* methods keep it only in a local. It is sent
        // as the "user" parameter to the server.
        try {
            BaseEncryption baseEncryption = new BaseEncryption();
            String keybe = baseEncryption
                    .generateKey(getApplicationContext());

            String plainpss = baseEncryption
                    .decodeKey(getApplicationContext(), keybe);
            email = AESCrypt.decrypt(plainpss,
                    sharedPreferences.getString("mailid", ""));
            BrowserApp obj = (BrowserApp) getApplicationContext();


        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }


        // Both subscription branches write their keys through this one editor, and each commits
        // after its puts.
        SharedPreferences.Editor editorTablet = getSharedPreferences(getString(R.string.my_subs), MODE_PRIVATE).edit();
          editorTablet.commit();

        // Yearly branch. The purchase JSON's "purchaseTime" is in milliseconds since the epoch and
        // is wrapped in a Date. It is saved as that Date's toString text, not as the number.
        // "isTablet" marks the subscription, and "subsdetails" keeps the raw JSON that
        // updateSubscriptionText reads later.
        if(pendingYearlySubscription.equals("yes")){
            try {
                JSONObject json = new JSONObject(details.purchaseInfo.responseData.toString());
                String purchaseTime = json.get("purchaseTime").toString();

                Date d = new Date(Long.parseLong(json.get("purchaseTime").toString()));
                Log.e("Purchase Time ", "" + d);
                editorTablet.putString("purchasetime","" + d);
                editorTablet.putString("isTablet","yes");
                editorTablet.putString("initialpurchasetime", "" + d);
                editorTablet.putString("subsdetails", ""+details.purchaseInfo.responseData);
                editorTablet.commit();
                // Sets the getsub field on a newly constructed BrowserApp object, not on the
                // running application instance.
                BrowserApp obj = new BrowserApp();
                obj.getsub = "true";

                monthlyButton.setVisibility(View.GONE);
                buyButton.setVisibility(View.GONE);
                restoreLink.setVisibility(View.GONE);
                yearlyButton.setVisibility(View.GONE);
                // Hides every purchase control and shows the subscribed message and status,
                // matching what onCreate shows for a saved subscription.
                statusMessage.setText(getString(R.string.subMessage));
                statusMessage.setVisibility(View.VISIBLE);
                subscriptionStatusText.setVisibility(View.VISIBLE);
                updateSubscriptionText();

            } catch (JSONException e) {
                e.printStackTrace();

            }
            // Lies outside the try, so this toast appears even when the purchase JSON failed to
            // parse.
            Toast.makeText(this, "Subscribed the app successfully", Toast.LENGTH_SHORT).show();
            if (isinternet) {

                // The server check runs in the background, and its reply is discarded by
                // HttpGetAsyncTask's empty onPostExecute; the local save above already counts as
                // the subscription.
                verifySubscription(details.purchaseInfo.responseData, details.purchaseInfo.signature, email);

            }
        }else
            if(pendingMonthlySubscription.equals("yes")){
          try {
                JSONObject json = new JSONObject(details.purchaseInfo.responseData.toString());
                String purchaseTime = json.get("purchaseTime").toString();

                // Monthly branch. It stores the same keys in the same form as the yearly branch.
                Date d = new Date(Long.parseLong(json.get("purchaseTime").toString()));
                Log.e("Purchase Time ", "" + d);
                editorTablet.putString("purchasetime","" + d);
                editorTablet.putString("isTablet","yes");
                editorTablet.putString("initialpurchasetime", "" + d);
                editorTablet.putString("subsdetails", ""+details.purchaseInfo.responseData);
                editorTablet.commit();
              BrowserApp obj = new BrowserApp();
              obj.getsub = "true";

              monthlyButton.setVisibility(View.GONE);
                buyButton.setVisibility(View.GONE);
                restoreLink.setVisibility(View.GONE);
                yearlyButton.setVisibility(View.GONE);
                statusMessage.setVisibility(View.VISIBLE);
                subscriptionStatusText.setVisibility(View.VISIBLE);
                // Lies inside the try, so it is reached only if the purchase JSON parsed.
                if (isinternet) {

                    verifySubscription(details.purchaseInfo.responseData, details.purchaseInfo.signature, email);

                }
                updateSubscriptionText();

            } catch (JSONException e) {
                e.printStackTrace();

            }
            Toast.makeText(this, "Subscribed the app successfully", Toast.LENGTH_SHORT).show();
            // Runs whether or not parsing succeeded, under the same connectivity reading as above.
            if (isinternet) {

                verifySubscription(details.purchaseInfo.responseData, details.purchaseInfo.signature, email);

            }
        }else
          if(pendingPurchase.equals("yes")){

              if (isinternet) {
                  verifyPurchase(details.purchaseInfo.responseData, details.purchaseInfo.signature, email,details.orderId);
              } else {
                  Toast.makeText(this, "No Internet Connection Exist", Toast.LENGTH_SHORT).show();
              }

            }
    }



    /**
     * Sends the subscription data, its signature and the user to the server's "sub_verify.php" as
     * a GET query on a background thread. The reply is read but not acted on.
     */
    private void verifySubscription(String encodedr, String signature, String user) {

        // A local class that takes the three values from the enclosing method's parameters.
        // doInBackground uses these fields, not the params array passed to execute.
        class HttpGetAsyncTask extends AsyncTask<String, Void, String> {

            String encoded = encodedr;
            String signed = signature;
            String userr = user;


            @Override
            protected String doInBackground(String... params) {

                String responseString = null;
                Log.e("RESPONSE DATA:", "" + encoded);

                // Builds a TLS socket factory that accepts self-signed certificate chains and does
                // no host name matching.
                SSLConnectionSocketFactory socketFactory = null;

                try {
                    socketFactory = new SSLConnectionSocketFactory(SSLContexts.custom().loadTrustMaterial(null,
                            new TrustSelfSignedStrategy()).build(), NoopHostnameVerifier.INSTANCE);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (KeyManagementException e) {
                    e.printStackTrace();
                } catch (KeyStoreException e) {
                    e.printStackTrace();
                }

                HttpClient httpClient = HttpClients.custom().setSSLSocketFactory(socketFactory).build();
                HttpGet method = null;
                try {
                    // Each value is percent-encoded in UTF-8 so that characters in the data or
                    // signature survive the query string. For example, "a+b=" is sent as
                    // "a%2Bb%3D".
                    String encodedServerAddress = URLEncoder
                            .encode(encoded, "UTF-8");
                    String signedServerAddress = URLEncoder
                            .encode(signed, "UTF-8");
                    method = new HttpGet(Constants.serverUrl + "sub_verify.php?" + "encoded=" + encodedServerAddress + "&signature=" + signedServerAddress + "&user=" + URLEncoder.encode(userr, "UTF-8"));


                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // "http.socket.timeout" limits how long a read may wait for data, in milliseconds
                // taken from Constants.timeoutMillis.
                HttpParams params1 = method.getParams();
                params1.setParameter("http.socket.timeout", new Integer(Constants.timeoutMillis));
                try {
                    HttpResponse httpResponse = httpClient.execute(method);
                    HttpEntity responseEntity = httpResponse.getEntity();
                    InputStream content = responseEntity.getContent();
                    InputStreamReader inputStream = new InputStreamReader(content);
                    BufferedReader reader = new BufferedReader(inputStream);
                    System.out.println("response :" + httpResponse.toString());
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    // readLine drops line breaks, so a body of "ok" and "1" on two lines arrives
                    // as "ok1".
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    System.out.println("Returninge of doInBackground :" + sb.toString());
                    responseString = sb.toString();
                    // Consuming the entity lets the client release the connection.
                    responseEntity.consumeContent();
                    inputStream.close();

                } catch (ClientProtocolException e) {
                    Log.e("Exceptionrates caz of httpResponse :", e.toString());
                    e.printStackTrace();
                } catch (IOException e) {
                    Log.e("Exceptionrates caz of httpResponse :", e.toString());
                    e.printStackTrace();
                }

                // The result is null when the request failed with a protocol or IO error.
                return responseString;
            }

            /**
             * Does nothing, so the server's verdict on a subscription has no effect on this
             * screen.
             */
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);


            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

        }
        HttpGetAsyncTask task = new HttpGetAsyncTask();
        task.execute(encodedr, signature, user);
    }

    /**
     * Sends the one-time purchase data to "inapp_verify.php" in the same way verifySubscription
     * does, but waits behind a dialog and acts on the reply. productIdpu is passed to execute but
     * is not used in the request.
     */
    private void verifyPurchase(String encodedr, String signature, String user, String productIdpu) {

        class HttpGetAsyncTask extends AsyncTask<String, Void, String> {

            String encoded = encodedr;
            String signed = signature;
            String userr = user;
            /**
             * Created and shown in onPreExecute on the UI thread, and dismissed in onPostExecute
             * before the reply is handled.
             */
            ProgressDialog progressDialog;

            @Override
            protected String doInBackground(String... params) {

                String responseString = null;

                String encodedUserData = encoded;
                String signUserData = signed;

                SSLConnectionSocketFactory socketFactory = null;
                try {
                    socketFactory = new SSLConnectionSocketFactory(SSLContexts.custom().loadTrustMaterial(null,
                            new TrustSelfSignedStrategy()).build(), NoopHostnameVerifier.INSTANCE);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (KeyManagementException e) {
                    e.printStackTrace();
                } catch (KeyStoreException e) {
                    e.printStackTrace();
                }

                HttpClient httpClient = HttpClients.custom().setSSLSocketFactory(socketFactory).build();
                HttpGet method = null;
                try {
                    String encodedServerAddress = URLEncoder
                            .encode(encodedUserData, "UTF-8");
                    // This one-argument overload of encode uses the platform's default charset,
                    // not an explicit UTF-8.
                    String signedServerAddress = URLEncoder
                            .encode(signUserData);
                    method = new HttpGet(Constants.serverUrl + "inapp_verify.php?" + "encoded=" + encodedServerAddress + "&signature=" + signedServerAddress + "&user=" + URLEncoder.encode(userr, "UTF-8"));


                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                HttpParams params1 = method.getParams();
                params1.setParameter("http.socket.timeout", new Integer(Constants.timeoutMillis));
                try {
                    HttpResponse httpResponse = httpClient.execute(method);

                    HttpEntity responseEntity = httpResponse.getEntity();
                    InputStream content = responseEntity.getContent();
                    InputStreamReader inputStream = new InputStreamReader(content);
                    BufferedReader reader = new BufferedReader(inputStream);
                    System.out.println("response :" + httpResponse.toString());
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    System.out.println("Returninge of doInBackground :" + sb.toString());
                    responseString = sb.toString();
                    responseEntity.consumeContent();
                    inputStream.close();

                } catch (ClientProtocolException e) {
                    Log.e("Exceptionrates caz of httpResponse :", e.toString());
                    e.printStackTrace();
                } catch (IOException e) {
                    Log.e("Exceptionrates caz of httpResponse :", e.toString());
                    e.printStackTrace();
                }

                return responseString;
            }

            @Override
            protected void onPostExecute(String data) {
                super.onPostExecute(data);
                // Any exception from dismissing is swallowed, so the reply is still handled.
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                }


                // The exact reply "ok1" is the only one that unlocks. The null check comes first,
                // so a failed request (null) falls through to the final else and shows the
                // registered_after_completition message. "fail0" and "error" each get their own
                // message.
                if (data != null && data.equals("ok1")) {

                    SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.my_subs), MODE_PRIVATE).edit();
                    // Persists the verification. onCreate and updateSubscriptionText read
                    // "ismobile" to hide the purchase controls on later visits.
                    editor.putString("ismobile", "yes");
                    editor.commit();

                    monthlyButton.setVisibility(View.GONE);
                    yearlyButton.setVisibility(View.GONE);
                    buyButton.setVisibility(View.GONE);
                    restoreLink.setVisibility(View.GONE);
                    statusMessage.setVisibility(View.VISIBLE);
                    subscriptionStatusText.setVisibility(View.VISIBLE);
                    updateSubscriptionText();
                    // Sets getpro on a newly constructed BrowserApp object, not on the running
                    // application instance.
                    BrowserApp obj = new BrowserApp();
                    obj.getpro= true;
                    Toast.makeText(Inapppurchase.this, getString(R.string.registered_successfully), Toast.LENGTH_SHORT).show();
                } else if ("fail0".equals(data)) {
                    Toast.makeText(Inapppurchase.this, getString(R.string.not_registered), Toast.LENGTH_SHORT).show();
                } else if ("error".equals(data)) {
                    Toast.makeText(Inapppurchase.this, getString(R.string.regiservererrormess), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(Inapppurchase.this, getString(R.string.registered_after_completition), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog= new ProgressDialog(Inapppurchase.this);
                progressDialog.setMessage("Loading...");
                progressDialog.setIndeterminate(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(false);

                progressDialog.show();
            }

        }
        HttpGetAsyncTask task = new HttpGetAsyncTask();
        task.execute(encodedr, signature, user, productIdpu);

    }


    /**
     * Required by IBillingHandler; a restored purchase history triggers no action here.
     */
    @Override
    public void onPurchaseHistoryRestored() {

    }

    /**
     * Other error codes are only logged. Code 7 is Play Billing's "item already owned", and it is
     * handled as an existing subscription whichever flow was started, the one-time purchase
     * included. This path saves no "subsdetails", so unless an earlier purchase stored them, the
     * JSON parse in updateSubscriptionText fails and the status text stays as it was.
     */
    @Override
    public void onBillingError(int errorCode, Throwable error) {
        Log.e("Error", "Billing Error " + errorCode + " " + error);
        Log.e("No net connection:","yes");
        if(errorCode==7){
            Toast.makeText(this, "You have already subscribed", Toast.LENGTH_SHORT).show();
            SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.my_subs), MODE_PRIVATE).edit();
            editor.putString("isTablet","yes");
            editor.commit();
            BrowserApp obj = new BrowserApp();
            obj.getsub = "true";

            monthlyButton.setVisibility(View.GONE);
            buyButton.setVisibility(View.GONE);
            restoreLink.setVisibility(View.GONE);
            yearlyButton.setVisibility(View.GONE);
            statusMessage.setVisibility(View.VISIBLE);
            subscriptionStatusText.setVisibility(View.VISIBLE);
            updateSubscriptionText();

            editor.commit();

        }
    }

    /**
     * The processor calls this once initialize() has bound the billing service; it only logs.
     */
    @Override
    public void onBillingInitialized() {
        Log.e("Billing initialized", "success");
    }

    /**
     * The Play purchase screen returns its result here. handleActivityResult returns true when the
     * result belongs to the processor, which then calls onProductPurchased or onBillingError.
     * Other results go to the default handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Releases the billing service binding before the activity is torn down; the null check covers
     * cases where onCreate never created the processor.
     */
    @Override
    public void onDestroy() {
        if (billingProcessor != null) {
            billingProcessor.release();
        }
        super.onDestroy();
    }

    /**
     * The restore button simply runs dopurchase again, which starts the "fv.pro" purchase flow. It
     * passes null, and dopurchase never reads its view.
     */
    public void dorestore(View view) {dopurchase(null);
    }

    /**
     * Like the three handlers after it, this shows a centred long toast and starts no purchase
     * flow.
     */
    public void dorestoree(View view) {
        Toast toast = Toast.makeText(this, "Purchase will be availalbe in upcoming builds", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void dopurchasee(View view) {
        Toast toast = Toast.makeText(this, "Purchase will be availalbe in upcoming builds", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);

        toast.show();
    }

    public void dosubscripee(View view) {
        Toast toast = Toast.makeText(this, "Purchase will be availalbe in upcoming builds", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void dosubscripeyearlyy(View view) {
        Toast toast = Toast.makeText(this, "Purchase will be availalbe in upcoming builds", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Click handler with an empty body.
     */
    public void trailpackactivation(View view) {

    }
}
