package file.folder.vault.pro.Browser.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * Works around the framework keeping a destroyed activity alive through InputMethodManager.
 */
public final class MemoryLeakUtils {

    private MemoryLeakUtils() {
    }

    /**
     * InputMethodManager keeps the view that is to be served next; when that view belongs to the
     * destroyed activity, the reference is cleared. Where the field does not exist nothing is done.
     */
    public static void clearNextServedView(Activity activity, Application application) {
        InputMethodManager imm = (InputMethodManager) application.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        try {
            Field field = InputMethodManager.class.getDeclaredField("mNextServedView");
            field.setAccessible(true);
            Object view = field.get(imm);
            if (view instanceof View && ((View) view).getContext() == activity) {
                field.set(imm, null);
            }
        } catch (Exception ignored) {
        }
    }

    public static class LifecycleAdapter implements Application.ActivityLifecycleCallbacks {
        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
        @Override public void onActivityStarted(Activity activity) {}
        @Override public void onActivityResumed(Activity activity) {}
        @Override public void onActivityPaused(Activity activity) {}
        @Override public void onActivityStopped(Activity activity) {}
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
        @Override public void onActivityDestroyed(Activity activity) {}
    }
}
