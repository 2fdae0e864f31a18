package file.folder.vault.pro.Browser.fragment;

import file.folder.vault.pro.Browser.preference.PreferenceManager;

/**
 * Each method writes one field of the DebugSettingsFragment directly.
 */
public final class DebugSettingsFragment_MembersInjector {
  public static void injectMPreferenceManager(DebugSettingsFragment instance, PreferenceManager mPreferenceManager) {
    instance.mPreferenceManager = mPreferenceManager;
  }
}
