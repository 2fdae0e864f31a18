package file.folder.vault.pro.Browser.fragment;

import file.folder.vault.pro.Browser.preference.PreferenceManager;

/**
 * Each method writes one field of the LightningPreferenceFragment directly.
 */
public final class LightningPreferenceFragment_MembersInjector {
  public static void injectMPreferenceManager(LightningPreferenceFragment instance, PreferenceManager mPreferenceManager) {
    instance.mPreferenceManager = mPreferenceManager;
  }
}
