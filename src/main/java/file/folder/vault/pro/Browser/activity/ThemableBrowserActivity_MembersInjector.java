package file.folder.vault.pro.Browser.activity;

import file.folder.vault.pro.Browser.preference.PreferenceManager;

/**
 * Each method writes one field of the ThemableBrowserActivity directly.
 */
public final class ThemableBrowserActivity_MembersInjector {
  public static void injectMPreferences(ThemableBrowserActivity instance, PreferenceManager mPreferences) {
    instance.mPreferences = mPreferences;
  }
}
