/*
 * Static setters for the four @Inject fields of BookmarksFragment. They can write those fields
 * because the fields have package access and this class shares their package. No setter checks for
 * null or depends on another, so the calls can run in any order. A repeated call simply overwrites
 * the earlier value.
 */
package file.folder.vault.pro.Browser.fragment;

import com.squareup.otto.Bus;
import file.folder.vault.pro.Browser.database.BookmarkManager;
import file.folder.vault.pro.Browser.dialog.LightningDialogBuilder;
import file.folder.vault.pro.Browser.preference.PreferenceManager;

/**
 * Each method writes one field of the BookmarksFragment directly.
 */
public final class BookmarksFragment_MembersInjector {
  public static void injectMBookmarkManager(BookmarksFragment instance, BookmarkManager mBookmarkManager) {
    instance.mBookmarkManager = mBookmarkManager;
  }

  public static void injectMEventBus(BookmarksFragment instance, Bus mEventBus) {
    instance.mEventBus = mEventBus;
  }

  public static void injectMBookmarksDialogBuilder(BookmarksFragment instance, LightningDialogBuilder mBookmarksDialogBuilder) {
    instance.mBookmarksDialogBuilder = mBookmarksDialogBuilder;
  }

  public static void injectMPreferenceManager(BookmarksFragment instance, PreferenceManager mPreferenceManager) {
    instance.mPreferenceManager = mPreferenceManager;
  }
}
