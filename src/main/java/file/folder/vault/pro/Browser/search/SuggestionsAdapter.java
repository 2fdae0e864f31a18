/*
 * A plain class with three injected fields: history database, bookmark store and preferences. It
 * has no injected constructor, so it must be filled after creation.
 */
package file.folder.vault.pro.Browser.search;

import file.folder.vault.pro.Browser.database.BookmarkManager;
import file.folder.vault.pro.Browser.database.HistoryDatabase;
import file.folder.vault.pro.Browser.preference.PreferenceManager;

import javax.inject.Inject;

public class SuggestionsAdapter {

    @Inject HistoryDatabase mDatabaseHandler;
    @Inject BookmarkManager mBookmarkManager;
    @Inject PreferenceManager mPreferenceManager;
}
