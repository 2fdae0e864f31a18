/*
 * Application class that sets up process-wide services at startup and holds static values shared
 * across the app. onCreate records the instance and context, wraps the default uncaught-exception
 * handler, and starts OneSignal and Google Analytics. It then builds the Dagger AppComponent,
 * injects itself, and registers an activity-destroyed cleanup hook and a connectivity receiver.
 * Other classes reach these services through static accessors: getAppComponent for injection,
 * getIOThread and getTaskThread for background work, and getBus for the event bus.
 */
package file.folder.vault.pro.Browser.app;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;
import android.webkit.WebView;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.drive.DriveId;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.otto.Bus;

import file.folder.vault.pro.Browser.preference.PreferenceManager;
import file.folder.vault.pro.Browser.utils.MemoryLeakUtils;
import file.folder.vault.pro.Browser.view.LightningView;
import file.folder.vault.pro.ConnectivityReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import me.panpf.sketch.Sketch;

import org.json.JSONObject;

public class BrowserApp extends Application implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2
{

    /**
     * Set in onCreate; getInstance returns null if called before the application has been created.
     */
    private static BrowserApp sInstance;
    /**
     * Null until onCreate builds it, so any class injecting through getAppComponent must do so
     * after application startup.
     */
    private static AppComponent mAppComponent;
    /**
     * Backed by a single thread, so tasks posted through getIOThread run one at a time in
     * submission order.
     */
    private static final Executor mIOThread = Executors.newSingleThreadExecutor();
    /**
     * A cached pool: tasks posted through getTaskThread may run in parallel, reusing idle threads
     * and creating new ones when none are free.
     */
    private static final Executor mTaskThread = Executors.newCachedThreadPool();
    private static final long PROVIDER_ANR_TIMEOUT = 20 * 1000;
    private static final String TAG = BrowserApp.class.getSimpleName();
    @Inject PreferenceManager mPreferenceManager;
    @Inject Bus mBus;
    public static DriveId folderid;
    /**
     * Set to true by onCreate and storestauts; no method in this class sets it back to false.
     */
    public static boolean isrunning=false;
    public ArrayList<String> sortfoldernames = new ArrayList<>();
    /**
     * Starts at 1000 from onCreate and is replaced by whatever value assignto receives.
     */
    public static int levelvariable;


    public static  Context context;




    public static CountDownTimer counterTimer;
    public static boolean appisrunning = true;
    public static String calledinside = "no";
    public static String from;
    public static String fromlockscreen = "";
    public static String getsub = "";
 public static boolean fromshare = false;

    public static  String getrestore = "no";
    public static  String gotofirtstfragment = "no";
    public static String clickurl;
    public static boolean sync = false;
    public static boolean isencenabled = true;
    public static String loginvia = "ori";
    public static boolean exit=false;
    public static String launchcamera = "";
    public static String openfromoutside = "";
    public static String processlogin = "ori";
    public static boolean processisgoing = false;
    public static int x=0;
    public static int y=0;
    private Context contextt;
    public static boolean getpro=false;
    int FinishTime = 10;
    int countDownInterval = 1000;

    public static GoogleAnalytics analytics;
    public static Tracker mtracker;

    public static List<LightningView> tabarray;

    public List<LightningView> tabtemparray;

    private static final String PROPERTY_ID = "UA-xxxxx";
    boolean[] lock;

    IInAppBillingService mService;

    static {
        // Runs once when the class loads, ahead of any activity, enabling AppCompat's support for
        // vector drawables referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    /**
     * Returns the instance stored by onCreate, or null before that.
     */
    public synchronized static BrowserApp getInstance()
    {
        System.out.println("getinstance-------------------");
        return sInstance;
    }

    @Override public void onTrimMemory(int level) {
        super.onTrimMemory(level);
         Log.e("Called","trim menthod"+level);
        // Sketch is told to trim memory only on API levels below ICE_CREAM_SANDWICH; on newer
        // levels this override only logs the level and defers to the superclass.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

            Sketch.with(getBaseContext()).onTrimMemory(level);

        }

    }


    @Override public void onLowMemory() {
        super.onLowMemory();

        // Same API-level gate as onTrimMemory: Sketch is notified only on levels below
        // ICE_CREAM_SANDWICH.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

            Sketch.with(getBaseContext()).onLowMemory();
        }
    }

    /**
     * Stores the caller's array reference, not a copy, so later writes by the caller show up
     * through getlock.
     */
    public void storeboolean(boolean[] lock){

        this.lock = lock;
    }

    public boolean[] getlock(){

        return lock;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so installing MultiDex here makes classes in
        // secondary dex files loadable by all later startup code.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("Called Application Class","yes");
        sInstance = this;
        isrunning=true;
        context = getApplicationContext();
        contextt= getApplicationContext();

        levelvariable=1000;

        // A VmPolicy built with no detections replaces whatever policy was in place, so no VM
        // policy checks are active.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());


        // Captured before the replacement below, so the new handler can still pass exceptions on
        // to it.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        // Hand uncaught exceptions on to the previous handler, or exit when there is none
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            public void uncaughtException(Thread thread, Throwable ex) {


                if (defaultHandler != null) {
                    // Any exception thrown by the previous handler is swallowed, so this handler
                    // returns normally afterwards.
                    try {

                        defaultHandler.uncaughtException(thread, ex);
                    } catch (Exception e) {
                    }
                } else {

                    System.exit(0);
                }

            }
        });

        // Initialize OneSignal
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new ExampleNotificationOpenedHandler())
                .init();

        analytics = GoogleAnalytics.getInstance(this);
        // The period is in seconds: analytics hits are queued locally and sent every 1800 seconds,
        // that is every 30 minutes.
        analytics.setLocalDispatchPeriod(1800);

        // Initialize the AppComponent and inject itself
        mAppComponent = DaggerAppComponent.builder().appModule(new AppModule(this)).build();
        // Fills mPreferenceManager and mBus; the LeakCanary check that follows reads
        // mPreferenceManager, so it must stay after this call.
        mAppComponent.inject(this);

        // Initialize LeakCanary
        if (mPreferenceManager.getUseLeakCanary() && !isRelease()) {
            LeakCanary.install(this);
        }
        if (!isRelease() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                WebView.setWebContentsDebuggingEnabled(true);
            } catch (Exception e) {
                // This shouldn't prevent the user from continuing to browse
            }
        }
        // On every activity destruction, MemoryLeakUtils.clearNextServedView runs with that
        // activity and this application.
        BrowserApp.this.registerActivityLifecycleCallbacks(
                new MemoryLeakUtils.LifecycleAdapter() {
                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        Log.d(TAG, "Cleaning up after the Android framework");
                        MemoryLeakUtils.clearNextServedView(activity, BrowserApp.this);
                    }
                });

        IntentFilter intentFilter = new IntentFilter();

        ConnectivityManager connectivityManager = (ConnectivityManager) BrowserApp.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Registered on the application, so the ConnectivityReceiver hears CONNECTIVITY_ACTION
        // broadcasts for as long as the process lives.
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(new ConnectivityReceiver(), intentFilter);


    }
    /**
     * Casts the application context, so any Context from this app works; a ClassCastException
     * follows if the application is not a BrowserApp.
     */
    public static BrowserApp get(Context context) {

        return (BrowserApp) context.getApplicationContext();
    }

    public static AppComponent getAppComponent() {
        return mAppComponent;
    }

    public static Executor getIOThread() {
        return mIOThread;
    }

    public static Executor getTaskThread() {
        return mTaskThread;
    }

    /**
     * Returns the Bus injected in onCreate, or null if called before injection.
     */
    public static Bus getBus(Context context) {
        return get(context).mBus;
    }

    public static void initImageLoader(Context context)
    {
    }

    /**
     * Returns the static mtracker, which no method in this class assigns, so the result stays null
     * unless another class sets it.
     */
    public synchronized Tracker getDefaultTracker()
    {
        return mtracker;
    }



    /**
     * Requests a garbage collection on every call and always returns true.
     */
    public static boolean isRelease()
    {
        System.gc();
        return true;
    }

    /**
     * Puts the text on the system clipboard as a plain-text clip labelled URL, replacing the
     * previous clip.
     */
    public static void copyToClipboard(Context context, String text)
    {
        ClipboardManager clipboard = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("URL", text);
        clipboard.setPrimaryClip(clip);
    }
    public void storefoldernames(List<String> foldernames){

        // Copies the list, so later changes to the caller's list do not affect the stored one; a
        // null argument throws NullPointerException.
        sortfoldernames = new ArrayList<>(foldernames);

    }

    /**
     * Returns the stored list itself, not a copy, so callers can change it in place.
     */
    public ArrayList getallsortfolders(){

        return sortfoldernames;
    }

    public void storestauts(){

       isrunning = true;
    }
    public void assignto(int level){

        levelvariable = level;
    }

    public void storex(int x){
        // x and y are static, so these setters change one value shared by every caller, not a
        // per-instance one.
        this.x = x;
    }
    public void storey(int y){
        this.y = y;
    }
    @Override
    public void onTerminate() {
        super.onTerminate();
        Log.e("Terminated","yessssssssssssss");
    }
    @Override
    public void onActivityResumed(Activity activity) {
    }
    @Override
    public void onActivityPaused(Activity activity) {
    }
    @Override
    public void onActivityStopped(Activity activity) {
    }
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }
    @Override
    public void onActivityStarted(Activity activity) {
    }
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
    @Override
    public void onActivityDestroyed(Activity activity) {
    }
    public void bindservice(){
    }


    /**
     * Registered with OneSignal in onCreate as the notification-opened handler; it also implements
     * the received-notification interface, whose method does nothing.
     */
    public class ExampleNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler,OneSignal.NotificationReceivedHandler {


        /**
         * Logs the custom key and the pressed button of an opened notification.
         */
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            OSNotificationAction.ActionType actionType = result.action.type;
            JSONObject data = result.notification.payload.additionalData;
            String customKey;

            if (data != null) {
                // With a null fallback, a missing key yields null, which the check below uses to
                // skip the log.
                customKey = data.optString("customkey", null);
                if (customKey != null)
                    Log.i("OneSignalExample", "customkey set with value: " + customKey);
            }

            // Only a press on an action button, not a tap on the notification itself, logs the
            // button id.
            if (actionType == OSNotificationAction.ActionType.ActionTaken)
                Log.i("OneSignalExample", "Button pressed with id: " + result.action.actionID);

        }


        @Override
        public void notificationReceived(OSNotification notification) {
        }
    }
}
