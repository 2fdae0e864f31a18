/*
 * Holds the preferences, bookmarks, history, event bus and application object used with tabs, each
 * set by field injection rather than through the constructor.
 */
package file.folder.vault.pro.Browser.activity;

import com.squareup.otto.Bus;
import file.folder.vault.pro.Browser.app.BrowserApp;
import file.folder.vault.pro.Browser.database.BookmarkManager;
import file.folder.vault.pro.Browser.database.HistoryDatabase;
import file.folder.vault.pro.Browser.preference.PreferenceManager;

import javax.inject.Inject;

public class TabsManager {

    @Inject PreferenceManager mPreferenceManager;
    @Inject BookmarkManager mBookmarkManager;
    @Inject HistoryDatabase mHistoryManager;
    @Inject Bus mEventBus;
    @Inject BrowserApp mApp;
}
