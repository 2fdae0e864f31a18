/*
 * Setters for the three @Inject fields of ProxyUtils, called by ProxyUtils_Factory straight after
 * construction. Each setter overwrites its field with the argument, null included, and none
 * depends on another.
 */
package file.folder.vault.pro.Browser.utils;

import com.squareup.otto.Bus;
import file.folder.vault.pro.Browser.preference.PreferenceManager;
import net.i2p.android.ui.I2PAndroidHelper;

/**
 * Each method writes one field of the ProxyUtils directly.
 */
public final class ProxyUtils_MembersInjector {
  public static void injectMPreferences(ProxyUtils instance, PreferenceManager mPreferences) {
    instance.mPreferences = mPreferences;
  }

  public static void injectMI2PHelper(ProxyUtils instance, I2PAndroidHelper mI2PHelper) {
    instance.mI2PHelper = mI2PHelper;
  }

  public static void injectMBus(ProxyUtils instance, Bus mBus) {
    instance.mBus = mBus;
  }
}
