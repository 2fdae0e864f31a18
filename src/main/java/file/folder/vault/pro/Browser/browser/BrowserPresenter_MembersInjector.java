/*
 * Sets BrowserPresenter's two package-visible fields for the injection component; each setter
 * stores its argument unchecked, so a null is kept as null.
 */
package file.folder.vault.pro.Browser.browser;

import com.squareup.otto.Bus;
import file.folder.vault.pro.Browser.preference.PreferenceManager;

/**
 * Each method writes one field of the BrowserPresenter directly.
 */
public final class BrowserPresenter_MembersInjector {
  public static void injectMPreferences(BrowserPresenter instance, PreferenceManager mPreferences) {
    instance.mPreferences = mPreferences;
  }

  public static void injectMEventBus(BrowserPresenter instance, Bus mEventBus) {
    instance.mEventBus = mEventBus;
  }
}
