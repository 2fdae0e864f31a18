/*
 * Fills the history database, bookmark manager and preference manager fields of a
 * SuggestionsAdapter from three providers held since construction. The adapter must already exist
 * before injectMembers runs, and it sets the fields in a fixed order: database, then bookmarks,
 * then preferences. The static inject methods assign one field each, so a caller can also set a
 * field directly without any provider.
 */
package file.folder.vault.pro.Browser.search;

import dagger.MembersInjector;

import file.folder.vault.pro.Browser.database.BookmarkManager;
import file.folder.vault.pro.Browser.database.HistoryDatabase;
import file.folder.vault.pro.Browser.preference.PreferenceManager;

import javax.inject.Provider;

public final class SuggestionsAdapter_MembersInjector implements MembersInjector<SuggestionsAdapter> {
  private final Provider<HistoryDatabase> mDatabaseHandlerProvider;

  private final Provider<BookmarkManager> mBookmarkManagerProvider;

  private final Provider<PreferenceManager> mPreferenceManagerProvider;

  public SuggestionsAdapter_MembersInjector(
      Provider<HistoryDatabase> mDatabaseHandlerProvider,
      Provider<BookmarkManager> mBookmarkManagerProvider,
      Provider<PreferenceManager> mPreferenceManagerProvider) {
    this.mDatabaseHandlerProvider = mDatabaseHandlerProvider;
    this.mBookmarkManagerProvider = mBookmarkManagerProvider;
    this.mPreferenceManagerProvider = mPreferenceManagerProvider;
  }

  /**
   * Static factory that builds an injector from the same three providers the constructor takes.
   */
  public static MembersInjector<SuggestionsAdapter> create(
      Provider<HistoryDatabase> mDatabaseHandlerProvider,
      Provider<BookmarkManager> mBookmarkManagerProvider,
      Provider<PreferenceManager> mPreferenceManagerProvider) {
    return new SuggestionsAdapter_MembersInjector(mDatabaseHandlerProvider, mBookmarkManagerProvider, mPreferenceManagerProvider);
  }

  @Override
  public void injectMembers(SuggestionsAdapter instance) {
    // Each call to injectMembers asks every provider again, so whether adapters share one object
    // depends on the provider.
    injectMDatabaseHandler(instance, mDatabaseHandlerProvider.get());
    injectMBookmarkManager(instance, mBookmarkManagerProvider.get());
    injectMPreferenceManager(instance, mPreferenceManagerProvider.get());
  }

  /**
   * The field is written directly, so it must stay non-private and reachable from this package.
   */
  public static void injectMDatabaseHandler(SuggestionsAdapter instance,
      HistoryDatabase mDatabaseHandler) {
    instance.mDatabaseHandler = mDatabaseHandler;
  }

  public static void injectMBookmarkManager(SuggestionsAdapter instance,
      BookmarkManager mBookmarkManager) {
    instance.mBookmarkManager = mBookmarkManager;
  }

  public static void injectMPreferenceManager(SuggestionsAdapter instance,
      PreferenceManager mPreferenceManager) {
    instance.mPreferenceManager = mPreferenceManager;
  }
}
