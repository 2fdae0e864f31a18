/*
 * Download listener whose preference manager is set by field injection.
 */
package file.folder.vault.pro.Browser.download;

import file.folder.vault.pro.Browser.preference.PreferenceManager;

import javax.inject.Inject;

public class LightningDownloadListener {

    @Inject PreferenceManager mPreferenceManager;
}
