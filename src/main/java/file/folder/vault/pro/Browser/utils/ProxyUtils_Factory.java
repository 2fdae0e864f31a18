/*
 * A Dagger Factory for ProxyUtils that keeps one provider per injected field. get() builds the
 * object with the empty constructor, then asks each provider once, in order: preferences, I2P
 * helper, bus. It passes each result to ProxyUtils_MembersInjector. Every call yields a new
 * ProxyUtils with freshly provided fields, and this class caches nothing. The static create method
 * only wraps the three providers.
 */
package file.folder.vault.pro.Browser.utils;

import com.squareup.otto.Bus;

import dagger.internal.Factory;

import file.folder.vault.pro.Browser.preference.PreferenceManager;

import javax.inject.Provider;

import net.i2p.android.ui.I2PAndroidHelper;

/**
 * Builds the ProxyUtils and fills its injected fields before handing it out.
 */
public final class ProxyUtils_Factory implements Factory<ProxyUtils> {
  private final Provider<PreferenceManager> mPreferencesProvider;

  private final Provider<I2PAndroidHelper> mI2PHelperProvider;

  private final Provider<Bus> mBusProvider;

  public ProxyUtils_Factory(Provider<PreferenceManager> mPreferencesProvider,
      Provider<I2PAndroidHelper> mI2PHelperProvider, Provider<Bus> mBusProvider) {
    this.mPreferencesProvider = mPreferencesProvider;
    this.mI2PHelperProvider = mI2PHelperProvider;
    this.mBusProvider = mBusProvider;
  }

  @Override
  public ProxyUtils get() {
    // The constructor takes no arguments, so all three dependencies arrive through the setters
    // below and are null until those calls finish.
    ProxyUtils instance = new ProxyUtils();
    ProxyUtils_MembersInjector.injectMPreferences(instance, mPreferencesProvider.get());
    ProxyUtils_MembersInjector.injectMI2PHelper(instance, mI2PHelperProvider.get());
    ProxyUtils_MembersInjector.injectMBus(instance, mBusProvider.get());
    return instance;
  }

  public static Factory<ProxyUtils> create(Provider<PreferenceManager> mPreferencesProvider,
      Provider<I2PAndroidHelper> mI2PHelperProvider, Provider<Bus> mBusProvider) {
    return new ProxyUtils_Factory(mPreferencesProvider, mI2PHelperProvider, mBusProvider);
  }
}
