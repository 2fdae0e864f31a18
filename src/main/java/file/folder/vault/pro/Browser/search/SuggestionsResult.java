/*
 * Callback interface that receives a finished list of HistoryItem results.
 */
package file.folder.vault.pro.Browser.search;

import file.folder.vault.pro.Browser.database.HistoryItem;

import java.util.List;

interface SuggestionsResult {

    void resultReceived(List<HistoryItem> list);

}
