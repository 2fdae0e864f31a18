/*
 * Base for browser screens, holding bookmark, history, dialog, proxy and event bus objects that
 * are filled in by field injection, which subclasses read once injection has run.
 */
package file.folder.vault.pro.Browser.activity;

import com.squareup.otto.Bus;
import file.folder.vault.pro.Browser.database.BookmarkManager;
import file.folder.vault.pro.Browser.database.HistoryDatabase;
import file.folder.vault.pro.Browser.dialog.LightningDialogBuilder;
import file.folder.vault.pro.Browser.utils.ProxyUtils;

import javax.inject.Inject;

public abstract class BrowserActivity extends ThemableBrowserActivity {

    @Inject BookmarkManager mBookmarkManager;
    @Inject Bus mEventBus;
    @Inject LightningDialogBuilder mBookmarksDialogBuilder;
    @Inject HistoryDatabase mHistoryDatabase;
    @Inject ProxyUtils mProxyUtils;
}
