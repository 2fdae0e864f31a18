/*
 * Sets LightningDialogBuilder's four package-visible fields, one call each, after
 * LightningDialogBuilder_Factory has created the empty object. Arguments are stored unchecked, and
 * calling a setter again replaces the earlier value.
 */
package file.folder.vault.pro.Browser.dialog;

import com.squareup.otto.Bus;
import file.folder.vault.pro.Browser.database.BookmarkManager;
import file.folder.vault.pro.Browser.database.HistoryDatabase;
import file.folder.vault.pro.Browser.preference.PreferenceManager;

/**
 * Each method writes one field of the LightningDialogBuilder directly.
 */
public final class LightningDialogBuilder_MembersInjector {
  public static void injectMBookmarkManager(LightningDialogBuilder instance, BookmarkManager mBookmarkManager) {
    instance.mBookmarkManager = mBookmarkManager;
  }

  public static void injectMPreferenceManager(LightningDialogBuilder instance, PreferenceManager mPreferenceManager) {
    instance.mPreferenceManager = mPreferenceManager;
  }

  public static void injectMHistoryDatabase(LightningDialogBuilder instance, HistoryDatabase mHistoryDatabase) {
    instance.mHistoryDatabase = mHistoryDatabase;
  }

  /**
   * Within one AppModule, provideBus hands every caller the same Bus, so this builder shares it
   * with the other injected classes.
   */
  public static void injectMEventBus(LightningDialogBuilder instance, Bus mEventBus) {
    instance.mEventBus = mEventBus;
  }
}
