/*
 * Sends a PIN-recovery request to a web endpoint after the user confirms it in a themed dialog.
 * confirmAndSend only builds and shows the confirmation dialog. Its Confirm button passes email,
 * pin and name to sendEmailAsync, which starts an AsyncTask. That task shows a progress dialog,
 * runs an HTTP GET off the main thread, then back on the main thread dismisses the progress dialog
 * and shows either a failure toast or an "Email Sent" dialog. The progressDialog field carries the
 * progress dialog from the pre-execute step to the result step.
 */
package file.folder.vault.pro;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.conn.ssl.SSLConnectionSocketFactory;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClients;

import file.folder.vault.pro.Values.Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EmailsentClass {

    /**
     * Set in onPreExecute and dismissed in showSentDialog; it holds only the dialog of the task
     * started most recently.
     */
    ProgressDialog progressDialog;

    /**
     * Nothing is sent until Confirm is pressed; Cancel just closes the dialog and the arguments
     * are dropped.
     */
    public void confirmAndSend(final String email, final String pin, final String name, final Context context) {

        final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        TextView title = new TextView(context);
        title.setTextSize(20);
        title.setText(R.string.recovery_email);
        title.setPadding(40, 20, 40, 20);
        title.setBackgroundColor(ThemeActivity.getThemeColor(context));
        title.setTextColor(context.getResources().getColor(R.color.white));

        builder.setCustomTitle(title);
        builder.setPositiveButton(R.string.confirm, null);
        builder.setNegativeButton(R.string.cancel, null);
        final android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.setMessage(context.getString(R.string.enterrecoveryemil));
        dialog.show();
        // The buttons are wired after show(), because AlertDialog.getButton returns null until the
        // dialog is shown; the custom listeners replace the default handlers, so each one
        // dismisses the dialog itself.
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextColor(ThemeActivity.getThemeColor(context));
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(ThemeActivity.getThemeColor(context));
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                sendEmailAsync(email, pin, name, context);
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Runs the request on an AsyncTask so network work stays off the UI thread; the local class
     * captures context and uses it for every dialog and toast.
     */
    private void sendEmailAsync(final String email, final String pin, final String name, final Context context) {

        class HttpGetAsyncTask extends AsyncTask<String, Void, String> {
            @Override
            protected String doInBackground(String... params) {
                return fetchResponse(params);
            }

            @Override
            protected void onPostExecute(String response) {
                showSentDialog(response);
            }


            protected String fetchResponse(String... params) {
                // Parameters arrive in the order passed to execute: email, pin, name.
                String email = params[0];
                String pin = params[1];
                String name = params[2];
                // The logged URL masks the PIN with asterisks and only turns spaces in the name
                // into %20, so it is not byte-for-byte the URL that gets requested.
                Log.e("URL", Constants.resetUrl + email + "&fpin=" + "****" + "&fname=" + name.replaceAll(" ", "%20"));

                SSLConnectionSocketFactory sslsf = SSLConnectionSocketFactory.getSocketFactory();
                CloseableHttpClient httpclient = HttpClients.custom()
                        .setSSLSocketFactory(sslsf)
                        .build();

                HttpGet request = null;
                try {
                    // Each value is URL-encoded as UTF-8 before it is appended, so a name "a b"
                    // goes out as "a+b"; the email follows Constants.resetUrl directly, with no
                    // separator added.
                    request = new HttpGet(Constants.resetUrl + URLEncoder.encode(email, "UTF-8") + "&fpin=" + URLEncoder.encode(pin, "UTF-8") + "&fname=" + URLEncoder.encode(name, "UTF-8"));
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                // Applies Constants.timeoutMillis as the socket read timeout for this request
                // only.
                request.getParams().setParameter("http.socket.timeout", new Integer(Constants.timeoutMillis));
                try {
                    HttpResponse httpResponse = httpclient.execute(request);
                    InputStream inputStream = httpResponse.getEntity().getContent();
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    System.out.println("response :" + httpResponse.toString());
                    StringBuilder stringBuilder = new StringBuilder();

                    String bufferedStrChunk = null;

                    // readLine drops line terminators, so a body of "ok\nsent" is returned as
                    // "oksent".
                    while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                        stringBuilder.append(bufferedStrChunk);
                    }
                    System.out.println("Returninge of doInBackground :" + stringBuilder.toString());

                    return stringBuilder.toString();

                } catch (ClientProtocolException cpe) {
                    cpe.printStackTrace();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                } finally {
                    // Runs on the success return as well as after an exception, so the client is
                    // closed on every path.
                    try {
                        httpclient.close();
                    } catch (IOException ignored) {
                    }
                }

                // Reached only after a protocol or I/O failure; showSentDialog treats null as
                // failure.
                return null;
            }


            /**
             * Called from onPostExecute on the main thread; any non-null body, even an empty
             * string, is treated as success whatever its content.
             */
            protected void showSentDialog(String response) {
                super.onPostExecute(response);
                progressDialog.dismiss();
                if (response == null) {
                    Toast.makeText(context, context.getString(R.string.not_processed), Toast.LENGTH_LONG).show();
                    return;
                }
                final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                TextView title = new TextView(context);
                title.setTextSize(20);
                title.setText("Email Sent");
                title.setPadding(40, 20, 40, 20);
                title.setBackgroundColor(ThemeActivity.getThemeColor(context));
                title.setTextColor(context.getResources().getColor(R.color.white));
                builder.setCustomTitle(title);
                builder.setPositiveButton(android.R.string.ok, null);
                final android.support.v7.app.AlertDialog dialog = builder.create();
                // Neither back nor an outside tap closes this dialog, so only the OK button
                // dismisses it.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setMessage(context.getString(R.string.send4dig) + " (" + email + ") " + context.getString(R.string.send4dig1));
                dialog.show();
                Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                positiveButton.setTextColor(ThemeActivity.getThemeColor(context));
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();

                    }
                });
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Created on the main thread before doInBackground runs, so the field is set by
                // the time showSentDialog dismisses it.
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(context.getString(R.string.send));
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        }


        HttpGetAsyncTask task = new HttpGetAsyncTask();
        // Arguments are passed by position and read back as params[0..2] in fetchResponse.
        task.execute(email, pin, name);

    }
}
