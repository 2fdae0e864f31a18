/*
 * Lets the injection component fill BrowserActivity's package-visible @Inject fields without
 * reflection. Nothing is checked: a null argument is stored as null, and a field read before its
 * setter has run is still null.
 */
package file.folder.vault.pro.Browser.activity;

import com.squareup.otto.Bus;
import file.folder.vault.pro.Browser.database.BookmarkManager;
import file.folder.vault.pro.Browser.database.HistoryDatabase;
import file.folder.vault.pro.Browser.dialog.LightningDialogBuilder;
import file.folder.vault.pro.Browser.utils.ProxyUtils;

/**
 * Each method writes one field of the BrowserActivity directly.
 */
public final class BrowserActivity_MembersInjector {
  public static void injectMBookmarkManager(BrowserActivity instance, BookmarkManager mBookmarkManager) {
    instance.mBookmarkManager = mBookmarkManager;
  }

  public static void injectMEventBus(BrowserActivity instance, Bus mEventBus) {
    // Stores whichever bus is passed; AppModule returns its one Bus every time.
    instance.mEventBus = mEventBus;
  }

  public static void injectMBookmarksDialogBuilder(BrowserActivity instance, LightningDialogBuilder mBookmarksDialogBuilder) {
    instance.mBookmarksDialogBuilder = mBookmarksDialogBuilder;
  }

  public static void injectMHistoryDatabase(BrowserActivity instance, HistoryDatabase mHistoryDatabase) {
    instance.mHistoryDatabase = mHistoryDatabase;
  }

  public static void injectMProxyUtils(BrowserActivity instance, ProxyUtils mProxyUtils) {
    instance.mProxyUtils = mProxyUtils;
  }
}
