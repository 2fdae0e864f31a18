package file.folder.vault.pro.Browser.fragment;

import file.folder.vault.pro.Browser.database.BookmarkManager;

/**
 * Each method writes one field of the BookmarkSettingsFragment directly.
 */
public final class BookmarkSettingsFragment_MembersInjector {
  public static void injectMBookmarkManager(BookmarkSettingsFragment instance, BookmarkManager mBookmarkManager) {
    instance.mBookmarkManager = mBookmarkManager;
  }
}
