/*
 * A RecyclerView decoration that spaces a grid with a fixed number of columns. It splits the gap
 * between columns so every column loses the same total width. With edges on, the outer borders
 * also get the full space.
 */
package com.kl.nightvisioncameraphotovideo;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemHelper extends RecyclerView.ItemDecoration
{
    private int spaceval;
    private int spancountval;
    private boolean booledgeval;

    public SpacingItemHelper(int spancountval,int spaceval,boolean booledgeval)
    {
        this.spancountval=spancountval;
        this.spaceval=spaceval;
        this.booledgeval=booledgeval;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView recyclerView, RecyclerView.State state) {


        int position = recyclerView.getChildAdapterPosition(view); // item position
        // Columns come from position modulo the column count, so items must fill rows in order.
        int column = position % spancountval; // item column

        if (booledgeval) {
            // For 3 columns and space 30, the left/right pairs are 30/10, 20/20 and 10/30. Each
            // item gives up 40, and each inner gap is 30.
            outRect.left = spaceval - column * spaceval / spancountval; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spaceval / spancountval; // (column + 1) * ((1f / spanCount) * spacing)
            if (position < spancountval) { // top edge
                outRect.top = spaceval;
            }
            outRect.bottom = spaceval; // item bottom
        } else {
            // For 3 columns and space 30, the left/right pairs are 0/20, 10/10 and 20/0. Inner
            // gaps stay 30 and the outer edges get none; integer division truncates any remainder.
            outRect.left = column * spaceval / spancountval; // column * ((1f / spanCount) * spacing)
            outRect.right = spaceval - (column + 1) * spaceval / spancountval; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            // Only rows after the first get top spacing, so the first row touches the top edge.
            if (position >= spancountval) {
                outRect.top = spaceval; // item top
            }
        }

    }

}
