/*
 * Supplies a NewBookmarksFragment with its bookmark manager, event bus, dialog builder and
 * preference manager. injectMembers hands the whole fragment to BrowserApp's application
 * component, while each static helper sets one dependency field, so a caller can fill them one at
 * a time.
 */
package file.folder.vault.pro.util;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import file.folder.vault.pro.Browser.app.BrowserApp;
import file.folder.vault.pro.Browser.database.BookmarkManager;
import file.folder.vault.pro.Browser.dialog.LightningDialogBuilder;
import file.folder.vault.pro.Browser.preference.PreferenceManager;

public final class NewBookmarksFragment_MembersInjector implements MembersInjector<NewBookmarksFragment> {
  @Override
  public void injectMembers(NewBookmarksFragment instance) {
    // BrowserApp's component must already exist when this runs, and that component decides which
    // fields get filled.
    BrowserApp.getAppComponent().inject(instance);
  }

  public static  void injectBookmarkManager(NewBookmarksFragment instance, BookmarkManager bookmarkManager) {
    instance.bookmarkManager = bookmarkManager;
  }
  
  public static  void injectBus(NewBookmarksFragment instance, Bus bus) {
    instance.eventBus = bus;
  }
  
  public static  void injectDialogBuilder(NewBookmarksFragment instance, LightningDialogBuilder lightningDialogBuilder) {
    instance.dialogBuilder = lightningDialogBuilder;
  }
  
  public static  void injectPreferenceManager(NewBookmarksFragment instance, PreferenceManager preferenceManager) {
    instance.preferenceManager = preferenceManager;
  }
}
