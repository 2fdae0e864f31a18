/*
 * Each get creates a fresh HistoryDatabase from the context provider's current value, so the
 * single instance implied by @Singleton depends on the component caching this factory's result.
 */
package file.folder.vault.pro.Browser.database;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HistoryDatabase_Factory implements Factory<HistoryDatabase> {
  private final Provider<Context> contextProvider;

  public HistoryDatabase_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public HistoryDatabase get() {
    return new HistoryDatabase(contextProvider.get());
  }

  public static Factory<HistoryDatabase> create(Provider<Context> contextProvider) {
    return new HistoryDatabase_Factory(contextProvider);
  }
}
