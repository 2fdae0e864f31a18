/*
 * Follows the app's start-up chain under Robolectric and prints what each screen shows: the
 * activity named by the launch intent is built and made visible, its visible texts and those of
 * any showing dialog are printed, and the next activity it started becomes the following screen.
 */
package file.folder.vault.pro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a launcher would (README: mvn -q test-compile exec:exec@launch) and prints what
 * each screen on the way shows: its activity, its visible texts and any dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Stops when a screen starts nothing or after three screens.
        for (int screen = 0; intent != null && screen < 3; screen++) {
            // Loads the class named by the intent; asSubclass throws if it is not an Activity.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
            System.out.println("Screen: " + cls.getName() + (activity.isFinishing() ? " (finished)" : ""));
            print(activity.getWindow().getDecorView(), "  ");
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("  Dialog:");
                print(dialog.getWindow().getDecorView(), "    ");
            }
            // Only the first start recorded for a screen is followed.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void print(View view, String indent) {
        // An invisible view is skipped with its whole subtree, and empty texts are not printed;
        // every line keeps the indent given.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
