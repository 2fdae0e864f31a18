/*
 * Start page holding the preference manager, set by injection.
 */
package file.folder.vault.pro.Browser.constant;

import file.folder.vault.pro.Browser.preference.PreferenceManager;

import javax.inject.Inject;

public class StartPage {

    @Inject PreferenceManager mPreferenceManager;
}
