/*
 * Rechecks subscription status whenever connectivity changes to connected. onReceive saves the
 * context, opens the preference file named by preference_file_key and starts a BillingProcessor
 * with this receiver as handler. onBillingInitialized then runs an AsyncTask that reads the owned
 * subscriptions. That task reads the fields set in onReceive, so it relies on onReceive having run
 * first. A found subscription stores its response data and sets isTablet and isTabletfromonline to
 * yes; if none is found, both are set to no.
 */
package file.folder.vault.pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import file.folder.vault.pro.Browser.app.BrowserApp;

import java.util.ArrayList;

public class ConnectivityReceiver extends BroadcastReceiver implements BillingProcessor.IBillingHandler
{
    private SharedPreferences preferences;
    private BillingProcessor bp;
    Context context;
    @Override
    public void onReceive(Context context1, Intent intent)
    {
        ConnectivityManager cm =
                (ConnectivityManager) context1.getSystemService(Context.CONNECTIVITY_SERVICE);
        context=context1;
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network counts as disconnected, and then nothing is done.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        if(isConnected==true)
        {
            Log.e("Connectivity change to true","yes");
            preferences = context.getSharedPreferences(context.getString(R.string.preference_file_key),0);
            // Passing this makes onBillingInitialized the next step once setup finishes.
            bp=BillingProcessor.newBillingProcessor(context,"YOUR_GOOGLE_PLAY_LICENSE_KEY",this);
            bp.initialize();
            SharedPreferences  sharedPreferenceWp = context.getSharedPreferences("WhatsApp", Context.MODE_PRIVATE);
            String statuWp = sharedPreferenceWp.getString("status", "");
            statuWp.equals("yes");


        }

    }

    @Override
    public void onProductPurchased(String s, TransactionDetails transactionDetails) {

    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int i, Throwable throwable) {

    }

    @Override
    public void onBillingInitialized() {
        new ConnectivityReceiver.myThread().execute();
    }

    private class myThread extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... params) {
            // These queries to Google block, so they run here, off the main thread.
            bp.loadOwnedPurchasesFromGoogle();
            bp.listOwnedSubscriptions();
            // Product IDs are checked in list order, and the first one with details wins.
            ArrayList<String> subscription_array = new ArrayList<String>();
            subscription_array.add("fv.monthly");
            subscription_array.add("fv.monthly");
            subscription_array.add("fv.yearly");



            // flag counts the lookups that returned null.
            int flag=0;

            for(int i=0;i<subscription_array.size();i++) {
                TransactionDetails tr=bp.getSubscriptionTransactionDetails(subscription_array.get(i));
                if(tr==null)
                {
                    flag++;
                }
                else
                {
                    tr.purchaseInfo.responseData.toString();
                    Log.e("SUBSC Trans Det:-->", ""+tr.purchaseInfo.responseData.toString());
                    Log.e("SUBSC Trans Det:-->", ""+tr.purchaseInfo.purchaseData.purchaseState);

                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("subsdetails", ""+tr.purchaseInfo.responseData);
                    editor.commit();
                    context.getSharedPreferences(context.getString(R.string.preference_file_key),Context.MODE_PRIVATE);

                    editor.putString("isTablet","yes");
                    editor.putString("isTabletfromonline","yes");
                    new BrowserApp();
                    BrowserApp.getsub="true";
                    // This second commit saves the two flags put after the first commit.
                    editor.commit();

                    // Stops at the first match, so flag stays below the list size and the no
                    // branch is skipped.
                    break;
                }

            }

            // Equal only when every lookup returned null, e.g. three IDs and three nulls give 3 ==
            // 3.
            if(flag==subscription_array.size()) {

                Log.e("TRANSACTION NULL", "YES");
                SharedPreferences pref =
                        context.getSharedPreferences(context.getString(R.string.preference_file_key),Context.MODE_PRIVATE);
                SharedPreferences.Editor editor1=pref.edit();

                editor1.putString("isTablet","no");
                editor1.putString("isTabletfromonline","no");
                editor1.commit();
            }

            return null;
        }

    }
}
