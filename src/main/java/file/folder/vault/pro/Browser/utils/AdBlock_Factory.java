/*
 * A Dagger Factory that holds a Context provider and a PreferenceManager provider. Each get() call
 * asks both providers once and builds a new AdBlock. The constructor receives the Context, and the
 * preference field is assigned afterwards through AdBlock_MembersInjector. The factory stores
 * nothing but its providers, so repeated get() calls produce separate objects.
 */
package file.folder.vault.pro.Browser.utils;

import android.content.Context;

import dagger.internal.Factory;

import file.folder.vault.pro.Browser.preference.PreferenceManager;

import javax.inject.Provider;

/**
 * Builds the AdBlock and fills its injected field before handing it out.
 */
public final class AdBlock_Factory implements Factory<AdBlock> {
  private final Provider<Context> contextProvider;

  private final Provider<PreferenceManager> mPreferenceManagerProvider;

  public AdBlock_Factory(Provider<Context> contextProvider, Provider<PreferenceManager> mPreferenceManagerProvider) {
    this.contextProvider = contextProvider;
    this.mPreferenceManagerProvider = mPreferenceManagerProvider;
  }

  @Override
  public AdBlock get() {
    AdBlock instance = new AdBlock(contextProvider.get());
    // This runs after the constructor returns, so the preference field is still null for the whole
    // of the constructor body.
    AdBlock_MembersInjector.injectMPreferenceManager(instance, mPreferenceManagerProvider.get());
    return instance;
  }

  public static Factory<AdBlock> create(Provider<Context> contextProvider, Provider<PreferenceManager> mPreferenceManagerProvider) {
    return new AdBlock_Factory(contextProvider, mPreferenceManagerProvider);
  }
}
