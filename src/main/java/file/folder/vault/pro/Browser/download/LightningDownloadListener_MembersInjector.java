package file.folder.vault.pro.Browser.download;

import file.folder.vault.pro.Browser.preference.PreferenceManager;

/**
 * Each method writes one field of the LightningDownloadListener directly.
 */
public final class LightningDownloadListener_MembersInjector {
  public static void injectMPreferenceManager(LightningDownloadListener instance, PreferenceManager mPreferenceManager) {
    instance.mPreferenceManager = mPreferenceManager;
  }
}
