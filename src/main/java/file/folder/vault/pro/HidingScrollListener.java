/*
 * Scroll listener that calls onHide when the list is scrolled down far enough, and onShow when it
 * is scrolled back up or reaches the first item. Subclasses supply both callbacks. controlsVisible
 * records which callback ran last, so each one fires only once per change.
 */
package file.folder.vault.pro;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {

        private int scrollOffset=0;
        private boolean controlsVisible = true;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // The layout manager must be a LinearLayoutManager, or this cast throws.
            int firstVisibleItem = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

            //At the top of the list the controls are always shown
            boolean isFirstItemVisible = firstVisibleItem == 0;
            if (isFirstItemVisible) {
                if (!controlsVisible) {
                    onShow();
                    controlsVisible = true;
                }
            } else {
                // scrollOffset only collects dy in the direction that would flip the state, and
                // this check runs before the add. Example: while visible, dy of 8 per callback
                // gives 8, 16, 24; the fourth callback sees 24 > 20, hides and resets to 0.
                if (scrollOffset > 20 && controlsVisible) {
                    onHide();
                    controlsVisible = false;
                    scrollOffset=0;
                } else if (scrollOffset < -20 && !controlsVisible) {
                    onShow();
                    controlsVisible = true;
                    scrollOffset=0;
                }
            }
            if((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
                scrollOffset += dy;
            }
        }

        public abstract void onHide();
        public abstract void onShow();

}
