/*
 * Builds a new BookmarkManager on every get, using whatever context the provider yields at that
 * moment; keeping a single shared instance is left to whatever wraps this factory.
 */
package file.folder.vault.pro.Browser.database;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BookmarkManager_Factory implements Factory<BookmarkManager> {
  private final Provider<Context> contextProvider;

  public BookmarkManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BookmarkManager get() {
    return new BookmarkManager(contextProvider.get());
  }

  public static Factory<BookmarkManager> create(Provider<Context> contextProvider) {
    return new BookmarkManager_Factory(contextProvider);
  }
}
