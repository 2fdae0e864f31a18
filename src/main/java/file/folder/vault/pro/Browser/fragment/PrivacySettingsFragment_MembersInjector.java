package file.folder.vault.pro.Browser.fragment;

import file.folder.vault.pro.Browser.database.HistoryDatabase;

/**
 * Each method writes one field of the PrivacySettingsFragment directly.
 */
public final class PrivacySettingsFragment_MembersInjector {
  public static void injectMHistoryDatabase(PrivacySettingsFragment instance, HistoryDatabase mHistoryDatabase) {
    instance.mHistoryDatabase = mHistoryDatabase;
  }
}
