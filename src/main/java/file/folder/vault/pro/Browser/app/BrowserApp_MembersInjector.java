/*
 * Dagger members injector that sets the Bus and PreferenceManager fields of BrowserApp.
 * injectMembers takes one value from each provider per call and passes it to the matching static
 * setter, which assigns the package-visible field directly. BrowserApp.onCreate fills these fields
 * through AppComponent.inject before it reads either of them.
 */
package file.folder.vault.pro.Browser.app;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import file.folder.vault.pro.Browser.preference.PreferenceManager;

import javax.inject.Provider;

public final class BrowserApp_MembersInjector implements MembersInjector<BrowserApp> {
  
  
  private final Provider<Bus> mBusProvider;
  private final Provider<PreferenceManager> mPreferenceManagerProvider;

  public BrowserApp_MembersInjector(Provider<Bus> mBusProvider, Provider<PreferenceManager> mPreferenceManagerProvider) {  
      
    this.mBusProvider = mBusProvider;
    this.mPreferenceManagerProvider = mPreferenceManagerProvider;
  }

  public static MembersInjector<BrowserApp> create(Provider<Bus> mBusProvider, Provider<PreferenceManager> mPreferenceManagerProvider) {  
      return new BrowserApp_MembersInjector(mBusProvider, mPreferenceManagerProvider);
  }

  @Override
  public void injectMembers(BrowserApp instance) {  
    // Each get asks its provider anew, so whether the same Bus or PreferenceManager is shared
    // depends on the provider's scope.
    injectMBus(instance, mBusProvider.get());
    injectMPreferenceManager(instance, mPreferenceManagerProvider.get());
  }

  public static void injectMBus(BrowserApp instance, Bus mBus) {  
    instance.mBus = mBus;
  }

  /**
   * Writes the field directly, so the field cannot be private in BrowserApp.
   */
  public static void injectMPreferenceManager(BrowserApp instance, PreferenceManager mPreferenceManager) {  
    instance.mPreferenceManager = mPreferenceManager;
  }
}
