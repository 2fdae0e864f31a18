/*
 * Setters for TabsFragment's bus and preference fields. The two calls are independent, and each
 * overwrites its field with the argument, null included.
 */
package file.folder.vault.pro.Browser.fragment;

import com.squareup.otto.Bus;
import file.folder.vault.pro.Browser.preference.PreferenceManager;

/**
 * Each method writes one field of the TabsFragment directly.
 */
public final class TabsFragment_MembersInjector {
  public static void injectMBus(TabsFragment instance, Bus mBus) {
    instance.mBus = mBus;
  }

  public static void injectMPreferences(TabsFragment instance, PreferenceManager mPreferences) {
    instance.mPreferences = mPreferences;
  }
}
