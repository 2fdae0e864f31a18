/*
 * Dagger members injector that sets the PreferenceManager field of a ThemableSettingsActivity.
 * injectMembers asks the provider for a value on each call and hands it to the static setter,
 * which assigns the field directly. The static create method builds the injector from a provider.
 */
package file.folder.vault.pro.Browser.activity;

import dagger.MembersInjector;

import file.folder.vault.pro.Browser.preference.PreferenceManager;

import javax.inject.Provider;

public final class ThemableSettingsActivity_MembersInjector implements MembersInjector<ThemableSettingsActivity> {
  
  
  private final Provider<PreferenceManager> mPreferenceManagerProvider;

  public ThemableSettingsActivity_MembersInjector(Provider<PreferenceManager> mPreferenceManagerProvider) {  
      
    this.mPreferenceManagerProvider = mPreferenceManagerProvider;
  }

  public static MembersInjector<ThemableSettingsActivity> create(Provider<PreferenceManager> mPreferenceManagerProvider) {  
      return new ThemableSettingsActivity_MembersInjector(mPreferenceManagerProvider);
  }

  @Override
  public void injectMembers(ThemableSettingsActivity instance) {  
    // A new get call is made for each injection, so whether every activity shares one
    // PreferenceManager depends on the provider's scope.
    injectMPreferenceManager(instance, mPreferenceManagerProvider.get());
  }

  public static void injectMPreferenceManager(ThemableSettingsActivity instance, PreferenceManager mPreferenceManager) {  
    // A direct assignment, so the target field cannot be private; in the activity it is
    // package-visible.
    instance.mPreferenceManager = mPreferenceManager;
  }
}
