/*
 * Reads columnWidth from the layout attributes once in the constructor. After each measure pass,
 * it sets the GridLayoutManager's span count to the measured width divided by that width, with a
 * minimum of 1.
 */
package file.folder.vault.pro.util;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView whose grid takes as many columns of android:columnWidth as its width holds. Without
 * that attribute the layout manager's own span count stays.
 */
public class AutofitRecyclerView extends RecyclerView {

    /**
     * -1 means no column width was given, and onMeasure then leaves the span count unchanged.
     */
    private int columnWidth = -1;

    public AutofitRecyclerView(Context context) {
        this(context, null);
    }

    public AutofitRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutofitRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            android.content.res.TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.columnWidth});
            // A missing attribute yields the default of -1.
            columnWidth = array.getDimensionPixelSize(0, -1);
            array.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (columnWidth > 0 && getLayoutManager() instanceof GridLayoutManager) {
            ((GridLayoutManager) getLayoutManager()).setSpanCount(Math.max(1, getMeasuredWidth() / columnWidth));
        }
    }
}
