package file.folder.vault.pro.Browser.constant;

import file.folder.vault.pro.Browser.preference.PreferenceManager;

/**
 * Each method writes one field of the StartPage directly.
 */
public final class StartPage_MembersInjector {
  public static void injectMPreferenceManager(StartPage instance, PreferenceManager mPreferenceManager) {
    instance.mPreferenceManager = mPreferenceManager;
  }
}
