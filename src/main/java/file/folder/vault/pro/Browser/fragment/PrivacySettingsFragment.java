/*
 * Extends LightningPreferenceFragment, inheriting its preference field and adding an injected
 * history database.
 */
package file.folder.vault.pro.Browser.fragment;

import file.folder.vault.pro.Browser.database.HistoryDatabase;

import javax.inject.Inject;

public class PrivacySettingsFragment extends LightningPreferenceFragment {

    @Inject HistoryDatabase mHistoryDatabase;
}
