package file.folder.vault.pro.helper;

/**
 * Adapter side of a drag-and-swipe list: told when an item is dragged to a new place or swiped
 * away.
 */
public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
