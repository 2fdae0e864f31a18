package file.folder.vault.pro.Browser.app;

import android.content.Context;

import com.squareup.otto.Bus;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

import net.i2p.android.ui.I2PAndroidHelper;

/**
 * Supplies the application-wide objects. One Bus is kept for the whole app, so every injected
 * target posts to and listens on the same bus.
 */
@Module
public class AppModule {

    private final BrowserApp mApp;
    private final Bus mBus = new Bus();

    public AppModule(BrowserApp app) {
        this.mApp = app;
    }

    @Provides
    public BrowserApp provideApplication() {
        return mApp;
    }

    @Provides
    public Context provideContext() {
        return mApp.getApplicationContext();
    }

    @Provides
    public Bus provideBus() {
        return mBus;
    }

    @Provides
    @Singleton
    public I2PAndroidHelper provideI2PAndroidHelper() {
        return new I2PAndroidHelper(mApp.getApplicationContext());
    }
}
