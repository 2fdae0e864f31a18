/*
 * A singleton with an injectable Context constructor; its preference field is set after
 * construction by AdBlock_Factory.
 */
package file.folder.vault.pro.Browser.utils;

import android.content.Context;

import file.folder.vault.pro.Browser.preference.PreferenceManager;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AdBlock {

    @Inject PreferenceManager mPreferenceManager;

    @Inject
    public AdBlock(Context context) {
    }
}
