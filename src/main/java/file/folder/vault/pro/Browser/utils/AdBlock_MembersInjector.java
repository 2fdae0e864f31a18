package file.folder.vault.pro.Browser.utils;

import file.folder.vault.pro.Browser.preference.PreferenceManager;

/**
 * Each method writes one field of the AdBlock directly.
 */
public final class AdBlock_MembersInjector {
  public static void injectMPreferenceManager(AdBlock instance, PreferenceManager mPreferenceManager) {
    instance.mPreferenceManager = mPreferenceManager;
  }
}
