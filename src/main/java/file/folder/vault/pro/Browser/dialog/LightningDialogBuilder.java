/*
 * Holds bookmark, preference, history and event bus objects; with no constructor arguments, all
 * four arrive by field injection after the object is created.
 */
package file.folder.vault.pro.Browser.dialog;

import com.squareup.otto.Bus;
import file.folder.vault.pro.Browser.database.BookmarkManager;
import file.folder.vault.pro.Browser.database.HistoryDatabase;
import file.folder.vault.pro.Browser.preference.PreferenceManager;

import javax.inject.Inject;

public class LightningDialogBuilder {

    @Inject BookmarkManager mBookmarkManager;
    @Inject PreferenceManager mPreferenceManager;
    @Inject HistoryDatabase mHistoryDatabase;
    @Inject Bus mEventBus;
}
