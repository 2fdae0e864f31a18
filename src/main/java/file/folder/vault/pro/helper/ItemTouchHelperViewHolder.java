package file.folder.vault.pro.helper;

/**
 * Holder side of a drag-and-swipe list: told when its row is picked up and when it is let go.
 */
public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
