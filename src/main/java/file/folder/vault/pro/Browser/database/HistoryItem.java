package file.folder.vault.pro.Browser.database;

/**
 * One history or bookmark entry, as handed to SuggestionsResult.
 */
public class HistoryItem {
}
