/*
 * A plain class with five injected fields: event bus, preferences, bookmark dialog builder,
 * ProxyUtils and bookmark store. All of them are null until injected.
 */
package file.folder.vault.pro.Browser.view;

import com.squareup.otto.Bus;
import file.folder.vault.pro.Browser.database.BookmarkManager;
import file.folder.vault.pro.Browser.dialog.LightningDialogBuilder;
import file.folder.vault.pro.Browser.preference.PreferenceManager;
import file.folder.vault.pro.Browser.utils.ProxyUtils;

import javax.inject.Inject;

public class LightningView {

    @Inject Bus mEventBus;
    @Inject PreferenceManager mPreferences;
    @Inject LightningDialogBuilder mBookmarksDialogBuilder;
    @Inject ProxyUtils mProxyUtils;
    @Inject BookmarkManager mBookmarkManager;
}
