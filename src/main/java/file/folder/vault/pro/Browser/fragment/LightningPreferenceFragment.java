/*
 * A framework PreferenceFragment holding the injected PreferenceManager, which subclasses such as
 * PrivacySettingsFragment inherit.
 */
package file.folder.vault.pro.Browser.fragment;

import android.preference.PreferenceFragment;
import file.folder.vault.pro.Browser.preference.PreferenceManager;

import javax.inject.Inject;

public class LightningPreferenceFragment extends PreferenceFragment {

    @Inject PreferenceManager mPreferenceManager;
}
