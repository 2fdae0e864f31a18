/*
 * Fills TabsManager's package-visible @Inject fields one static call at a time, storing each
 * argument as given; a field stays null until its setter is called.
 */
package file.folder.vault.pro.Browser.activity;

import com.squareup.otto.Bus;
import file.folder.vault.pro.Browser.app.BrowserApp;
import file.folder.vault.pro.Browser.database.BookmarkManager;
import file.folder.vault.pro.Browser.database.HistoryDatabase;
import file.folder.vault.pro.Browser.preference.PreferenceManager;

/**
 * Each method writes one field of the TabsManager directly.
 */
public final class TabsManager_MembersInjector {
  public static void injectMPreferenceManager(TabsManager instance, PreferenceManager mPreferenceManager) {
    instance.mPreferenceManager = mPreferenceManager;
  }

  public static void injectMBookmarkManager(TabsManager instance, BookmarkManager mBookmarkManager) {
    instance.mBookmarkManager = mBookmarkManager;
  }

  public static void injectMHistoryManager(TabsManager instance, HistoryDatabase mHistoryManager) {
    instance.mHistoryManager = mHistoryManager;
  }

  public static void injectMEventBus(TabsManager instance, Bus mEventBus) {
    instance.mEventBus = mEventBus;
  }

  /**
   * Stores the BrowserApp itself, which AppModule provides as the instance passed to its own
   * constructor.
   */
  public static void injectMApp(TabsManager instance, BrowserApp mApp) {
    instance.mApp = mApp;
  }
}
