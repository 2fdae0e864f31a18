/*
 * Presenter holding the preference manager and event bus, both set by injection.
 */
package file.folder.vault.pro.Browser.browser;

import com.squareup.otto.Bus;
import file.folder.vault.pro.Browser.preference.PreferenceManager;

import javax.inject.Inject;

public class BrowserPresenter {

    @Inject PreferenceManager mPreferences;
    @Inject Bus mEventBus;
}
