/*
 * A Dagger Factory that builds a new PreferenceManager from a provided Context on every get()
 * call. It keeps no instance of its own, so any sharing is left to whoever holds it.
 */
package file.folder.vault.pro.Browser.preference;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PreferenceManager_Factory implements Factory<PreferenceManager> {
  private final Provider<Context> contextProvider;

  public PreferenceManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PreferenceManager get() {
    return new PreferenceManager(contextProvider.get());
  }

  public static Factory<PreferenceManager> create(Provider<Context> contextProvider) {
    return new PreferenceManager_Factory(contextProvider);
  }
}
