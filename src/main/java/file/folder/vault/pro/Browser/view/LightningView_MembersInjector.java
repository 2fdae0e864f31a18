/*
 * Fills the five @Inject fields of LightningView, one setter each: event bus, preferences,
 * bookmark dialog builder, ProxyUtils and bookmark store. The setters are independent and
 * order-free, and each overwrites its field with the argument, null included. Any field whose
 * setter has not been called yet stays null.
 */
package file.folder.vault.pro.Browser.view;

import com.squareup.otto.Bus;
import file.folder.vault.pro.Browser.database.BookmarkManager;
import file.folder.vault.pro.Browser.dialog.LightningDialogBuilder;
import file.folder.vault.pro.Browser.preference.PreferenceManager;
import file.folder.vault.pro.Browser.utils.ProxyUtils;

/**
 * Each method writes one field of the LightningView directly.
 */
public final class LightningView_MembersInjector {
  public static void injectMEventBus(LightningView instance, Bus mEventBus) {
    instance.mEventBus = mEventBus;
  }

  public static void injectMPreferences(LightningView instance, PreferenceManager mPreferences) {
    instance.mPreferences = mPreferences;
  }

  public static void injectMBookmarksDialogBuilder(LightningView instance, LightningDialogBuilder mBookmarksDialogBuilder) {
    instance.mBookmarksDialogBuilder = mBookmarksDialogBuilder;
  }

  public static void injectMProxyUtils(LightningView instance, ProxyUtils mProxyUtils) {
    instance.mProxyUtils = mProxyUtils;
  }

  public static void injectMBookmarkManager(LightningView instance, BookmarkManager mBookmarkManager) {
    instance.mBookmarkManager = mBookmarkManager;
  }
}
