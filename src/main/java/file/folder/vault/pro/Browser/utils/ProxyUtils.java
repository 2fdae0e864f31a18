/*
 * A singleton with a no-argument injectable constructor and three fields filled afterwards:
 * preferences, I2P helper and Otto bus.
 */
package file.folder.vault.pro.Browser.utils;

import com.squareup.otto.Bus;
import file.folder.vault.pro.Browser.preference.PreferenceManager;
import net.i2p.android.ui.I2PAndroidHelper;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ProxyUtils {

    @Inject PreferenceManager mPreferences;
    @Inject I2PAndroidHelper mI2PHelper;
    @Inject Bus mBus;

    @Inject
    public ProxyUtils() {
    }
}
