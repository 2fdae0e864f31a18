/*
 * Dagger factory that supplies an I2PAndroidHelper by calling AppModule.provideI2PAndroidHelper on
 * every get. A null result is rejected with a NullPointerException carrying the message shown,
 * because the provides method is not marked nullable.
 */
package file.folder.vault.pro.Browser.app;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import net.i2p.android.ui.I2PAndroidHelper;

public final class AppModule_ProvideI2PAndroidHelperFactory implements Factory<I2PAndroidHelper> {
  
  
  private final AppModule module;

  public AppModule_ProvideI2PAndroidHelperFactory(AppModule module) {  
      
    this.module = module;
  }

  @Override
  public I2PAndroidHelper get() {  
    return Preconditions.checkNotNull(module.provideI2PAndroidHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<I2PAndroidHelper> create(AppModule module) {  
      return new AppModule_ProvideI2PAndroidHelperFactory(module);
  }
}
