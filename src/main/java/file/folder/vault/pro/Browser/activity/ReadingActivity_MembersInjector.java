package file.folder.vault.pro.Browser.activity;

import file.folder.vault.pro.Browser.preference.PreferenceManager;

/**
 * Each method writes one field of the ReadingActivity directly.
 */
public final class ReadingActivity_MembersInjector {
  public static void injectMPreferences(ReadingActivity instance, PreferenceManager mPreferences) {
    instance.mPreferences = mPreferences;
  }
}
