/*
 * Builds a "more" screen of rows where each row and its label start the same action: an update
 * check, a what's-new popup, the introduction, help, about, feedback or bug-report email, the
 * website, a link, sharing or rating. The update check and the what's-new popup fetch data on an
 * AsyncTask and show the result in a dialog on the UI thread. The bug-report path goes from
 * showSendLogsDialog to sendEmailWithChoice to the showloading task. That task copies the
 * database, writes a file report, zips both and attaches a support code to an email. The issue
 * flags are fields that the task fills in. onCreateView must run first, because it sets appPrefs
 * and appVersionCode, which the what's-new dialog writes back.
 */
package file.folder.vault.pro;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.conn.ssl.SSLConnectionSocketFactory;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClients;

import file.folder.vault.pro.Values.Constants;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

/**
 * The fragment reads its page number from the arguments Bundle, so it must be created through
 * newInstance and not through a bare constructor.
 */
public class More_Fragment extends Fragment {

    /**
     * Each row has a layout and a text view, and both get listeners that call the same action, so
     * a tap anywhere on the row behaves the same.
     */
    LinearLayout shareLayout, linkLayout, webLayout, contactLayout, helpLayout, introLayout,aboutLayout, bugReportLayout, rateLayout, whatsNewLayout;
    MyTextView shareText, linkText, webText, contactText, helpText, introText,aboutText, bugReportText, rateText, whatsNewText;
    LinearLayout updateLayout;
    MyTextView updateText;
    /**
     * page comes from the ARG_PAGE argument. appVersionCode is the installed versionCode, and it
     * stays 0 if the package lookup in onCreateView fails.
     */
    private int page, appVersionCode;
    private SharedPreferences appPrefs;
    /**
     * This is the version code last saved under "version_number", read with a default of 0. The
     * what's-new dialog's OK button writes that key.
     */
    private int savedVersionCode;
    /**
     * These hold the result of the last log scan. "MF" means missing files, "FC" means entries
     * with no file, and "N" means neither was found. Each showloading run resets them to empty
     * before it scans.
     */
    private String missingFilesFlag = "", corruptedFilesFlag = "", noIssuesFlag = "";

    /**
     * Stores the page under ARG_PAGE so that onCreate can read it back after the system recreates
     * the fragment.
     */
    public static More_Fragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt("ARG_PAGE", page);
        More_Fragment fragment = new More_Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() returns null when newInstance was not used, and this call then throws.
        page = getArguments().getInt("ARG_PAGE");
        // This is needed so that onPrepareOptionsMenu is called and can hide the host's menu
        // items.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The language code is read from the "MODE" preferences under key "La", defaulting to
        // "en". It is passed to Constants.setAppLanguage before the layout is inflated.
        String language =getActivity(). getSharedPreferences("MODE", 0).getString("La", "en");
        Constants.setAppLanguage(getActivity(),language);

        View view = inflater.inflate(R.layout.activity_more_, container, false);

        new CommonTracker(getActivity().getApplicationContext(),"More");
        try {
            // If the package lookup throws, the exception is ignored and appVersionCode keeps its
            // default of 0.
            appVersionCode = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }
        // appPrefs is kept as a field because getWhatsNewTask later writes "version_number"
        // through it.
        appPrefs = getActivity().getSharedPreferences("myapp", 0);
        savedVersionCode = appPrefs.getInt("version_number", 0);
        whatsNewLayout = (LinearLayout) view.findViewById(R.id.whatsNewLayout);
        whatsNewText = (MyTextView) view.findViewById(R.id.whatsNewText);
        whatsNewText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showWhatsNew();
            }
        });
        whatsNewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showWhatsNew();
            }
        });
        shareLayout = (LinearLayout) view.findViewById(R.id.shareLayout);
        shareText = (MyTextView) view.findViewById(R.id.shareText);

        updateLayout = (LinearLayout) view.findViewById(R.id.updateLayout);
        updateText = (MyTextView) view.findViewById(R.id.updateText);

        linkLayout = (LinearLayout) view.findViewById(R.id.linkLayout);
        linkText = (MyTextView) view.findViewById(R.id.linkText);

        webText = (MyTextView) view.findViewById(R.id.webText);
        webLayout = (LinearLayout) view.findViewById(R.id.webLayout);

        contactLayout = (LinearLayout) view.findViewById(R.id.contactLayout);
        contactText = (MyTextView) view.findViewById(R.id.contactText);

        helpText = (MyTextView) view.findViewById(R.id.helpText);
        helpLayout= (LinearLayout) view.findViewById(R.id.helpLayout);

        aboutText = (MyTextView) view.findViewById(R.id.aboutText);
        aboutLayout = (LinearLayout) view.findViewById(R.id.aboutLayout);

        introLayout = (LinearLayout) view.findViewById(R.id.introLayout);
        introText = (MyTextView) view.findViewById(R.id.introText);

        rateLayout = (LinearLayout) view.findViewById(R.id.rateLayout);
        rateText = (MyTextView) view.findViewById(R.id.rateText);

        bugReportLayout = (LinearLayout) view.findViewById(R.id.bugReportLayout);
        bugReportText = (MyTextView) view.findViewById(R.id.bugReportText);

        introText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                openIntroduction();
            }
        });

        introLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                openIntroduction();
            }
        });

        rateLayout.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(final View v) {

                showRateDialog();
            }
        });

        rateText.setOnClickListener(new View.OnClickListener() {

            public void onClick(final View v) {

                showRateDialog();
            }
        });

        helpText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                openHelp();
            }
        });

        helpLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                openHelp();
            }
        });

        aboutText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                openAboutUs();
            }
        });

        aboutLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                openAboutUs();
            }
        });

        contactText.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(final View v) {

                // An empty argument takes the plain feedback path: a suggestions subject with
                // device details, sent straight to the email chooser.
                sendFeedbackEmail("");
            }
        });

        contactLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                sendFeedbackEmail("");
            }
        });

        bugReportLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                // A non-empty argument sends sendFeedbackEmail to the log-file question dialog and
                // not straight to email.
                sendFeedbackEmail("remove");
            }
        });

        bugReportText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                sendFeedbackEmail("remove");
            }
        });

        webText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                openWebsite();

            }
        });

        webLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                openWebsite();

            }
        });

        linkLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                openSiteLink();

            }
        });

        linkText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                openSiteLink();

            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                shareApp();

            }
        });

        shareText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                shareApp();

            }
        });
        updateLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

              checkForUpdate();

            }
        });

        updateText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                checkForUpdate();

            }
        });
        return view;
    }

    /**
     * Fetches update.php from Constants.serverUrl on a background thread and parses the reply as
     * JSON. It shows the update dialog when build_code is greater than the installed versionCode,
     * and the no-update dialog otherwise.
     */
    public void checkForUpdate(){
        new AsyncTask<Void, String, String>() {
            ProgressDialog progressDialog;
            String updateUrl;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog cannot be cancelled, so it blocks the screen until onPostExecute
                // dismisses it.
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage("Loading");
                progressDialog.setCancelable(false);
                progressDialog.show();
                updateUrl = Constants.serverUrl+"update.php";

            }

            @Override
            protected String doInBackground(Void... urls)
            {
                SSLConnectionSocketFactory s = null;
                try {
                    // The SSL factory uses the platform's default SSLContext and hostname
                    // verifier. If the default context cannot be obtained, the stack trace is
                    // printed and s stays null.
                    s = new SSLConnectionSocketFactory(SSLContext.getDefault(), HttpsURLConnection.getDefaultHostnameVerifier());
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                CloseableHttpClient httpClient = HttpClients.custom().setSSLSocketFactory(s).build();

                HttpGet get = new HttpGet(updateUrl);
                // The socket read timeout comes from Constants.timeoutMillis, so a server that
                // stops responding ends in an exception and not an endless wait.
                get.getParams().setParameter("http.socket.timeout", new Integer(Constants.timeoutMillis));
                try {
                    HttpResponse response = httpClient.execute(get);
                    // Get the response
                    InputStream isr = response.getEntity().getContent();
                    InputStreamReader myInputStreamReader = new InputStreamReader(isr);
                    BufferedReader myReader = new BufferedReader(myInputStreamReader);
                    System.out.println("response :" + response.toString());
                    StringBuilder stringBuilder = new StringBuilder();
                    String currentLine = null;

                    // Lines are joined with no separators, which keeps a JSON body intact because
                    // JSON does not depend on line breaks.
                    while ((currentLine = myReader.readLine()) != null) {
                        stringBuilder.append(currentLine);
                    }
                    System.out.println("Returninge of doInBackground :" + stringBuilder.toString());
                    response.getEntity().consumeContent();
                    myInputStreamReader.close();
                    return stringBuilder.toString();


                } catch (Exception exception) {
                    Log.e("Exception arised", "" + exception.toString());
                    return null;

                } finally {
                    try {
                        // The client is closed in finally, so its connection is released on both
                        // the success path and the error path.
                        httpClient.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }


            @Override
            protected void onPostExecute(String result)
            {
                super.onPostExecute(result);
                try
                {
                    progressDialog.dismiss();

                }
                catch(Exception e)
                {

                }
                if(result !=null) {

                    try {
                        progressDialog.dismiss();
                        // If the body is not valid JSON, or the "new_ver" or "build_code" key is
                        // missing, an exception is thrown and caught below, and neither dialog
                        // appears.
                        JSONObject jo = new JSONObject(result);
                        jo.get("new_ver").toString();
                        int versi = jo.getInt("build_code");
                        // The comparison is against the versionCode freshly read from the package
                        // manager, not the cached appVersionCode. For example, build_code 12
                        // against an installed 10 opens the update dialog, while 10 against 10
                        // opens the no-update dialog.
                        if (versi > getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(),0).versionCode) {

                            showUpdateDialog(jo);

                        } else {
                          showNoUpdateDialog();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            }
        }.execute();
    }

    /**
     * Shows a non-cancelable dialog whose only button closes it. If show() throws, for example
     * when the activity is no longer valid, the error is ignored.
     */
    public void showNoUpdateDialog(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                getActivity());
        alertDialogBuilder.setTitle(getActivity().getString(R.string.dialog_no_update_title));
        // set dialog message
        alertDialogBuilder
                .setMessage(getActivity().getString(R.string.dialog_no_update_message))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });


        try {
            alertDialogBuilder.show();
        } catch (Exception e) {
        }
    }

    /**
     * Builds the dialog from the server JSON. "notes" becomes the message, or null if it is
     * missing, and "apk" becomes the URL for the Update button, or "" if it is missing.
     */
    private void showUpdateDialog(JSONObject jo) {
        String message = null, update_url = "";
        try {
            message = jo.optString("notes", null);
            jo.getString("build_code");
            update_url = jo.optString("apk", "");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        TextView titleText = new TextView(getActivity());
        titleText.setTextSize(20);
        try {
            // The title adds the new_ver value in parentheses. If that key is missing, the plain
            // update title is used instead.
            titleText.setText(getString(R.string.update_available)+" ("+jo.getString("new_ver")+")");
        } catch (JSONException e) {
            e.printStackTrace();
            titleText.setText(getString(R.string.update_available));
        }
        titleText.setPadding(40, 20, 40, 20);
        // A TextView is used as the custom title so that it can use the theme colour and white
        // text, which the default dialog title cannot.
        titleText.setBackgroundColor(ThemeActivity.getThemeColor(getActivity()));

        titleText.setTextColor(getResources().getColor(R.color.white_color));
        builder
                .setCustomTitle(titleText);
        builder.setMessage(message);
        // The URL is copied into a final local because the anonymous listener can only capture
        // final or effectively final variables.
        final String finalUpdate_url = update_url;
        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalUpdate_url));
                startActivity(browserIntent);
            }
        }).setNeutralButton(getString(R.string.dialog_button_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The neutral button, labelled with the cancel string, opens the help page under
                // Constants.serverUrl instead of only closing the dialog.
                String url = Constants.serverUrl+"help/";
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
            }
        });

        android.support.v7.app.AlertDialog alert = builder.create();
        alert.show();
        alert.setCancelable(true);


    }

    /**
     * The what's-new fetch starts only when ConnectionDetector reports a connection. Otherwise a
     * toast asks the user to check the internet connection.
     */
    private void showWhatsNew()
    {
        ConnectionDetector cd = new ConnectionDetector(getActivity());

        // Check if Internet present
        if (cd.isConnected())
        {
            new getWhatsNewTask().execute();
        } else
        {
            Toast.makeText(getActivity(), getString(R.string.please_check_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores "isit" = "over" in the APPFIRST preferences with a synchronous commit, then starts
     * izard with extra from = settings.
     */
    public void openIntroduction() {
        SharedPreferences sharedPreferences = getActivity(). getSharedPreferences("APPFIRST", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("isit", "over");
        editor.commit();


        Intent splash3 = new Intent(getActivity(), izard.class);
        splash3.putExtra("from", "settings");
        startActivity(splash3);
    }

    public void openHelp() {
        String url = Constants.serverUrl+"help/";
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
    }

    /**
     * Any non-empty iss leaves this method early for showSendLogsDialog, so the intent built here
     * is only sent on the empty-string path. Device details go into the body on that path.
     */
    public void sendFeedbackEmail(String iss) {
        String[] TO = {getString(R.string.emailid)};
        String[] CC = {""};
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setType("text/plain");
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_CC, CC);
        if (iss.equals("")) {
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.report_suggestions));

        } else {
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        }

        try {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            int version = Build.VERSION.SDK_INT;
            String versionRelease = Build.VERSION.RELEASE;


            // The non-empty path returns before the chooser. The email is then rebuilt later by
            // sendEmailWithChoice after the user answers the dialog.
            if (!iss.equals("")) {

                showSendLogsDialog();
                return;
            } else {
                emailIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.device_version) + " OS Version: " + version + "\nModel: " + model + "\nApp Version: 4.3\nApp Name " + getString(R.string.app_name));

            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            // the user can choose the email client

            startActivity(Intent.createChooser(emailIntent, getString(R.string.email_description)));
        } catch (Exception e) {

        }

    }

    /**
     * Asks whether to attach logs. Yes and No both go on to sendEmailWithChoice with "text", and
     * the neutral button only closes the dialog.
     */
    private void showSendLogsDialog() {

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        TextView titleText = new TextView(getContext());
        titleText.setTextSize(20);
        titleText.setText(getString(R.string.include_log_file));
        titleText.setPadding(40, 20, 40, 20);
        titleText.setBackgroundColor(ThemeActivity.getThemeColor(getContext()));
        titleText.setTextColor(getContext().getResources().getColor(R.color.white_color));
        builder
                .setCustomTitle(titleText)
                .setMessage(getString(R.string.description))
                .setNegativeButton(getString(R.string.no), null).setNeutralButton(getString(R.string.ok), null)
                .setPositiveButton(getString(R.string.yes), null);
        final android.support.v7.app.AlertDialog dialog = builder.create();
        // getButton returns real buttons only after show(), so the colouring and listener setup
        // below must come after this call.
        dialog.show();
        dialog.setCancelable(true);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.VISIBLE);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
        int currentColor = ThemeActivity.getThemeColor(getActivity());

        System.out.println("Color-----" + currentColor);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(currentColor);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // "yes" makes the showloading task attach the log zip to the email.
                sendEmailWithChoice("text", "yes");

            }
        });


        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(currentColor);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
                // "no" still runs the full log scan, so the support code is computed, but the zip
                // is not attached.
                sendEmailWithChoice("text", "no");

            }
        });

        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(currentColor);
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });


    }

    /**
     * iss is non-empty here ("text" from the dialog), so the subject is the app name. Both "yes"
     * and "no" start the same showloading task. Any other choice value starts nothing and sends no
     * email.
     */
    public void sendEmailWithChoice(String iss, String choice) {

        String[] TO = {getString(R.string.emailid)};
        String[] CC = {""};
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setType("text/plain");
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_CC, CC);
        if (iss.equals("")) {
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.report_suggestions));

        } else {
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        }

        try {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            int version = Build.VERSION.SDK_INT;
            String versionRelease = Build.VERSION.RELEASE;


            if (choice.equals("no")) {
                new showloading(choice, version, model, emailIntent).execute();

            } else if (choice.equals("yes")) {
                new showloading(choice, version, model, emailIntent).execute();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the log bundle and support code on a background thread, then opens the email chooser
     * on the UI thread. It takes the partly filled email intent and adds the body, plus the
     * attachment when choice is "yes".
     */
    private class showloading extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;

        String choice;
        /**
         * The intent is built on the UI thread and filled in doInBackground. It is only handed to
         * startActivity in onPostExecute, after the background work is done.
         */
        final Intent emailIntent;
        final int version;
        final String model;

        public showloading(String choice, int version, final String model, final Intent emailIntent) {

            this.choice = choice;
            this.emailIntent = emailIntent;
            this.version = version;
            this.model = model;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // The shared flags are cleared at the start of every run, so results from an earlier
            // report do not carry over.
            missingFilesFlag = "";
            corruptedFilesFlag = "";
            noIssuesFlag = "";
            String logDirectory = Constants.rootPath + "/logs/";
            new File(logDirectory).mkdirs();
            // The zip is named after the current time in milliseconds, so each report gets a new
            // archive in the logs folder.
            String filenameZip ="" + System.currentTimeMillis()+".zip";
            try {
                new File(Constants.rootPath + "/logs/" + filenameZip).createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            String[] log = new String[2];


            File log_txt = new File(Constants.rootPath + "/logs/" + "log");
            try {
                log_txt.createNewFile();
                // The file at Constants.dbPath is copied byte for byte into logs/log, and that
                // copy becomes the first zip entry. If the copy fails, the stack trace is printed
                // and an empty log file may be zipped.
                FileUtils.copyFile(new File(Constants.dbPath), log_txt);

            } catch (IOException e) {
                e.printStackTrace();
            }

            File info_txt = new File(Constants.rootPath + "/logs/" + "info");
            ArrayList<String> filesexistingindb = new ArrayList<String>();
            try {

                info_txt.createNewFile();
                // listFiles returns null if rootPath is not a readable directory. files.length
                // would then throw a NullPointerException, which the IOException handler below
                // does not catch.
                File[] files = new File(Constants.rootPath + "/").listFiles();
                PrintWriter out = new PrintWriter(info_txt, "UTF-8");
                out.println("Total File Sizes : " + FileUtils
                        .byteCountToDisplaySize(Constants.getSize(new File(Constants.rootPath + "/"))));
                int c = files.length;
                out.println("Total Count : " + c);
                for (int i = 0; i < files.length; i++) {
                    try {
                        // Each name is stored without its extension, for example "abc.jpg" becomes
                        // "abc". A name with no dot makes substring(0, -1) throw, and the catch
                        // stores the whole name instead.
                        filesexistingindb.add(new File(files[i].getName()).toString().substring(0,new File(files[i].toString()).getName().lastIndexOf(".")));
                    } catch (Exception e) {
                        filesexistingindb.add(new File(files[i].getName()).toString());

                    }

                    out.println(i + ". " + new File(files[i].getName()));

                }


                // This loop checks a second directory on external storage. Entries named in the
                // skip list below are ignored, and every other entry is looked up in the database.
                File fil[]=new File(Environment.getExternalStorageDirectory() + "/.Android-GL-DoNot-Delete/").listFiles();
                SQLiteDatabase myDataBase = Constants.openDatabase();
                out.println("---------------------------------------------");
                out.println("MISSING FILES");
                out.println("---------------------------------------------");
                int cm=0;


                for(int f=0;f<fil.length;f++) {
                    Log.e("File Name is", "" + new File(fil[f].toString()).getName());

                    if(new File(fil[f].toString()).getName().equals(".QzXcE") || new File(fil[f].toString()).getName().equals("ir") || new File(fil[f].toString()).getName().equals(".QzXcE-journal") || new File(fil[f].toString()).getName().equals(".Backup") || new File(fil[f].toString()).getName().equals(".nomedia") || new File(fil[f].toString()).getName().equals("logs") || new File(fil[f].toString()).getName().equals("Dont_Delete")){

                    }else {
                        // a file that fails to be checked is skipped
                        try {
                            String name="";
                            try{
                                name = new File(files[f].toString()).getName().substring(0, new File(files[f].toString()).getName().lastIndexOf("."));
                            }catch (Exception e){
                                name = new File(files[f].toString()).getName();
                            }
                            Log.e("Name", name);
                            // Both tables are queried with a bound parameter on encryptname. A
                            // name found in either table counts as known, and a name found in
                            // neither is numbered and printed under MISSING FILES.
                            Cursor cu = myDataBase.rawQuery("select * from " + "filesinfo " + "where encryptname=?", new String[]{name});
                            Cursor cu1 = myDataBase.rawQuery("select * from " + "filesinfo1 " + "where encryptname=?", new String[]{name});

                            if ((cu.moveToNext()) || cu1.moveToNext()) {
                                Log.e("FILE EXISTS", "YES");
                            }else{
                                cm = cm  + 1;
                                try {
                                    // The extension is added back from lastIndexOf("."), for
                                    // example "abc" + ".jpg". When there is no dot the substring
                                    // throws, and the catch prints the bare name.
                                    out.println(cm + ". " + name + new File(files[f].toString()).getName().substring(new File(files[f].toString()).getName().lastIndexOf(".")));
                                }catch (Exception e){
                                    out.println(cm + ". " + name);

                                }


                            }
                            cu.close();
                            cu1.close();
                        } catch (Exception e) {
                        }
                    }
                }
                // Even one unmatched entry sets the "MF" flag.
                if(cm!=0){
                    missingFilesFlag = "MF";
                }


                out.println("---------------------------------------------");
                out.println("FIlES CORRUPTED OR DELETED");
                out.println("---------------------------------------------");

                Cursor cur = myDataBase.rawQuery("select * from " + "filesinfo", null);
                int corruptedFiles=0;

                // Every filesinfo row whose column 2 value is not in the stripped-name list from
                // rootPath is counted and printed. Column 1 is shown in parentheses next to it.
                while (cur.moveToNext()) {
                    String f=cur.getString(2);
                    if(!filesexistingindb.contains(f)){
                        corruptedFiles = corruptedFiles + 1;
                        out.println(corruptedFiles + ". " + f + "(" + cur.getString(1) + ")");


                    }
                }
                if(corruptedFiles!=0){
                    corruptedFilesFlag = "FC";
                }
                // "N" is set only when neither check found anything. It is used in the Log line,
                // while status below is built separately from the same two flags.
                if(missingFilesFlag.equals("") && corruptedFilesFlag.equals("")){
                    noIssuesFlag = "N";
                }




                cur.close();

                myDataBase.close();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }


            log[0] = log_txt.getPath();
            log[1] = info_txt.getPath();


            // Both text files are zipped under their bare names "log" and "info" into
            // logs/<millis>.zip. That is the file attached when choice is "yes".
            zipFiles(log, logDirectory + filenameZip);
            // The status checks are ordered so that later ones overwrite earlier ones. Nothing
            // found gives "N", missing only gives "MF", corrupted only gives "FC", and both give
            // "MF,FC", since the last check overrides the single codes.
            String status = "";
            if(missingFilesFlag.equals("") && corruptedFilesFlag.equals("")){
                status = "N";

            }
            if(!missingFilesFlag.equals("")){
                status = "MF";
            }
            if(!corruptedFilesFlag.equals("")){
                status = "FC";
            }

            if(!missingFilesFlag.equals("") && !corruptedFilesFlag.equals("")){
                status = "MF,FC";
            }

            // The device letter is "L" when "ismobile" is "yes", "M" when "isTablet" is "yes", and
            // "F" otherwise. "ismobile" is checked first, so it wins if both are set.
            String deviceType ="F";
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences(getString(R.string.ispref), 0);
            if(sharedPreferences.getString("ismobile", "").equals("yes")){
                deviceType ="L";
            }else if(sharedPreferences.getString("isTablet", "").equals("yes")){
                deviceType ="M";
            }

            if (choice.equals("yes")) {
                // Only the "yes" path attaches the zip, as a file Uri built from the same rootPath
                // and timestamped name that zipFiles wrote.
                emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Constants.rootPath + "/logs/" + filenameZip)));
                Log.e("STATUS:",missingFilesFlag + ","+corruptedFilesFlag + ","+noIssuesFlag);

                // The support code is status + "-" + device letter. For example, missing files on
                // a device marked mobile gives "MF-L".
                emailIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        "OS Version: "
                                + version
                                + "\nModel: "
                                + model
                                + "\nApp Version: 4.3\nApp Name "
                                + getString(R.string.app_name) + "\nSupport Code:" + status+"-"+deviceType);
            } else {
                // The "no" path writes the same body text but adds no EXTRA_STREAM, so the scan
                // result reaches support only through the support code.
                emailIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        "OS Version: "
                                + version
                                + "\nModel: "
                                + model
                                + "\nApp Version: 4.3\nApp Name "
                                + getString(R.string.app_name) + "\nSupport Code:" + status+"-"+deviceType);

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The progress dialog is dismissed before the chooser opens. If no email app can take
            // the intent, the failure is ignored.
            progressDialog.dismiss();
            try {
                // the user can choose the email client
                startActivity(Intent.createChooser(emailIntent, getString(R.string.email_description)));
            } catch (Exception ex) {

            }
        }

    }

    /**
     * Writes each path in _files as one zip entry, copying it in 1024-byte blocks. Any failure
     * prints a stack trace and leaves a partial archive.
     */
    public void zipFiles(String[] _files, String zipFileName) {

        try {

            BufferedInputStream origin = null;
            // FileOutputStream replaces whatever is at zipFileName, including the empty file
            // created earlier by showloading.
            FileOutputStream dest = new FileOutputStream(zipFileName);
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
                    dest));
            byte data[] = new byte[1024];

            for (int i = 0; i < _files.length; i++) {
                Log.v("Compress", "Adding: " + _files[i]);
                FileInputStream fi = new FileInputStream(_files[i]);
                origin = new BufferedInputStream(fi, 1024);

                // The entry name is the text after the last "/". For example, ".../logs/info"
                // becomes "info", so no folder structure is stored in the zip.
                ZipEntry entry = new ZipEntry(_files[i].substring(_files[i]
                        .lastIndexOf("/") + 1));
                out.putNextEntry(entry);
                int count;

                while ((count = origin.read(data, 0, 1024)) != -1) {
                    out.write(data, 0, count);
                }
                origin.close();
            }

            // Closing the ZipOutputStream writes the central directory and closes the buffered and
            // file streams beneath it. Without this, the archive would not be readable.
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows five yellow star images. A tap on one to three stars opens the support email, and a
     * tap on four or five stars opens the store page. The dialog also has No thanks and Rate now
     * buttons.
     */
    private void showRateDialog() {

        View view = getActivity().getLayoutInflater().inflate(R.layout.rating_bar, null);
        ImageView imageView1 = (ImageView) view.findViewById(R.id.imageView1);
        ImageView imageView2 = (ImageView) view.findViewById(R.id.imageView2);
        ImageView imageView3 = (ImageView) view.findViewById(R.id.imageView3);
        ImageView imageView4 = (ImageView) view.findViewById(R.id.imageView4);
        ImageView imageView5 = (ImageView) view.findViewById(R.id.imageView5);
        imageView1.setColorFilter(getResources().getColor(R.color.yellow));
        imageView2.setColorFilter(getResources().getColor(R.color.yellow));
        imageView3.setColorFilter(getResources().getColor(R.color.yellow));
        imageView4.setColorFilter(getResources().getColor(R.color.yellow));
        imageView5.setColorFilter(getResources().getColor(R.color.yellow));
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSupportEmail();
            }
        });
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSupportEmail();
            }
        });
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSupportEmail();
            }
        });
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayStore();
            }
        });
        imageView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayStore();
            }
        });
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        TextView titleText = new TextView(getActivity());
        builder.setView(view);
        titleText.setTextSize(20);
        titleText.setText(getString(R.string.rate_us_title));
        titleText.setPadding(40, 20, 40, 20);
        titleText.setBackgroundColor(ThemeActivity.getThemeColor(getActivity()));
        titleText.setTextColor(getResources().getColor(R.color.white_color));
        builder
                .setCustomTitle(titleText)
                .setNegativeButton(getString(R.string.no_thanks), null).setPositiveButton(getString(R.string.rate_now), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openPlayStore();
            }
        });
        final android.support.v7.app.AlertDialog dialog = builder.create();
        // The button colours are set in the show listener because the dialog's buttons exist only
        // after it is shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                int currentColor = ThemeActivity.getThemeColor(getActivity());

                System.out.println("Color-----" + currentColor);

                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(currentColor);
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(currentColor);


            }
        });


        dialog.show();
    }

    /**
     * Builds a suggestion email with the OS level and model in the body and opens it through a
     * chooser. A failure to find an email app is ignored.
     */
    public void sendSupportEmail() {
        String[] TO = {getString(R.string.emailid)};
        String[] CC = {""};
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setType("text/plain");
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_CC, CC);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.suggestion_app));

        try {
            String model = Build.MODEL;
            int version = Build.VERSION.SDK_INT;
            emailIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.suggestion) + "OS Version: " + version + "\nModel: " + model + "\nApp Version: 4.3\nApp Name " + getString(R.string.app_name));


        } catch (Exception e) {
            e.printStackTrace();

        }
        try {
            // the user can choose the email client
            startActivity(Intent.createChooser(emailIntent, getString(R.string.support)));
        } catch (Exception ex) {
        }

    }

    /**
     * Opens the store details page for this app's package name with ACTION_VIEW. No exception is
     * caught here, so a device with no handler for the link throws.
     */
    void openPlayStore() {
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
    }

    public void openAboutUs() {
        startActivity(new Intent(getActivity(), About_us.class));
    }

    /**
     * The URL comes entirely from the website string resource, appended to an empty string.
     */
    public void openWebsite() {
        String url = "";
        url = url+ getResources().getString(R.string.website);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**
     * If no app can handle the link from the hidden_url resource, a toast is shown instead of
     * letting the exception escape.
     */
    public void openSiteLink() {
        try {

            String url = getString(R.string.hidden_url);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);

        }
        catch(Exception e)
        {
            Toast.makeText(getActivity(),"can't open link",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the share_app_content text through a chooser, with share_via as the subject.
     */
    public void shareApp() {
        String subject = getResources().getString(R.string.share_via);
        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        String url = "https://play.google.com/store/apps/details?id=" + getContext().getPackageName();
        sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_app_content));
        startActivity(Intent.createChooser(sendIntent, getString(R.string.share_using)));
    }

    /**
     * Hides the ck and camera items while this fragment is shown. Both items must exist in the
     * menu, or setVisible is called on null.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.ck);
        MenuItem ih = menu.findItem(R.id.camera);

        ih.setVisible(false);
        item.setVisible(false);
    }

    /**
     * Downloads a store details page under Constants.serverUrl with Jsoup and takes elements of
     * one CSS class. It shows the HTML of the last matching element in a dialog, and OK records
     * the current version code as seen.
     */
    public class getWhatsNewTask extends AsyncTask<String, String, String> {
        Elements y1_id;
        String newString1;
        ProgressDialog mProgressDialog;
        /**
         * The field initializer calls getActivity() when the task is constructed, so the task must
         * be created while the fragment is attached.
         */
        String link = Constants.serverUrl + "store/apps/details?id=" + getActivity().getPackageName();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage(getString(R.string.checking_what_new_title));
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                y1_id = Jsoup.connect(link).get().getElementsByClass("DWPxHb");

                for (int i = 0; i < y1_id.size(); i++) {

                    // The line-break replacement is only logged, because the next assignment
                    // overwrites newString1 with the element's outer HTML. Each pass also replaces
                    // the previous one, so only the last match is kept.
                    String newString = y1_id.eq(i).html();
                    newString1 = newString.replace("<br>", "\n");
                    Log.e("TAG " + i, newString1);

                    newString1 = y1_id.eq(i).outerHtml();

                }
            } catch (Exception ex) {
                ex.printStackTrace();

                // After a fetch or parse failure the text becomes "". If no elements match,
                // newString1 stays null instead.
                newString1 = "";
            }
            return newString1;
        }

        @Override
        protected void onPostExecute(String newString) {
            super.onPostExecute(newString);
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
            }
            ConnectionDetector cd = new ConnectionDetector(getActivity());
            // Connectivity is checked again after the fetch. If the connection dropped, no dialog
            // is shown, even when some text was fetched.
            if (cd.isConnected()) {
                try {
                    android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(getActivity());

                    alertDialogBuilder
                            .setTitle(getString(R.string.what_new_title))
                            .setMessage(Html.fromHtml(newString1)).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            SharedPreferences.Editor editor = appPrefs.edit();
                            // Saving appVersionCode under "version_number" marks this version's
                            // notes as seen. If the package lookup failed earlier, the saved value
                            // is 0.
                            editor.putInt("version_number", appVersionCode);
                            editor.commit();
                            dialog.dismiss();
                        }
                    });

                    android.support.v7.app.AlertDialog alertDialog = alertDialogBuilder.create();

                    alertDialog.show();
                } catch (Exception e) {
                }
            }
        }
    }
}
