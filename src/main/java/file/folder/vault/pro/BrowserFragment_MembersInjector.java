/*
 * Setters for the four @Inject fields of BrowserFragment. Their names follow the unprefixed
 * fields, for example injectBus for bus. No setter validates its argument or relies on another, so
 * they may run in any order. A later call replaces the earlier value.
 */
package file.folder.vault.pro;

import com.squareup.otto.Bus;
import file.folder.vault.pro.Browser.database.BookmarkManager;
import file.folder.vault.pro.Browser.dialog.LightningDialogBuilder;
import file.folder.vault.pro.Browser.preference.PreferenceManager;

/**
 * Each method writes one field of the BrowserFragment directly.
 */
public final class BrowserFragment_MembersInjector {
  public static void injectBookmarkManager(BrowserFragment instance, BookmarkManager bookmarkManager) {
    instance.bookmarkManager = bookmarkManager;
  }

  public static void injectBus(BrowserFragment instance, Bus bus) {
    instance.bus = bus;
  }

  public static void injectDialogBuilder(BrowserFragment instance, LightningDialogBuilder dialogBuilder) {
    instance.dialogBuilder = dialogBuilder;
  }

  public static void injectPreferenceManager(BrowserFragment instance, PreferenceManager preferenceManager) {
    instance.preferenceManager = preferenceManager;
  }
}
