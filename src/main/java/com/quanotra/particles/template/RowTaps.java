/*
 * Lets a screen react to taps on the rows of its RecyclerView without the adapter knowing.
 * Constructing the object registers it on the list. From then on, every row view that is attached
 * without a click listener gets this one. Its clicks come back through onRowTap as the row's
 * adapter position, and a screen can pass that position to index to find the item.
 */
package com.quanotra.particles.template;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Hands a tap on a row of a RecyclerView to its screen as the row's adapter position. The native
 * ad row keeps the click listener that the ad registered on it.
 */
abstract class RowTaps implements RecyclerView.OnChildAttachStateChangeListener, View.OnClickListener {

    private final RecyclerView list;

    RowTaps(RecyclerView list) {
        this.list = list;
        list.addOnChildAttachStateChangeListener(this);
    }

    abstract void onRowTap(int position);

    @Override
    public void onChildViewAttachedToWindow(View row) {
        // A recycled row that already carries this listener is left as it is, so rows never get a
        // second one.
        if (!row.hasOnClickListeners())
            row.setOnClickListener(this);
    }

    @Override
    public void onChildViewDetachedFromWindow(View row) {
    }

    @Override
    public void onClick(View row) {
        // The position is read when the tap happens, so it stays correct after rows move. It can
        // be RecyclerView.NO_POSITION (-1) if the row is no longer bound.
        onRowTap(list.getChildAdapterPosition(row));
    }

    /**
     * The item index at an adapter position. Once the adapter has put a native ad at
     * nativePosition (adFlag "1" in the "native" preferences), each later row shows item
     * position - 1, and the ad row itself gives -1.
     */
    static int index(Context c, String adFlag, int nativePositionId, int position) {
        // The string resource must hold an integer, or parseInt throws NumberFormatException.
        int nativePosition = Integer.parseInt(c.getString(nativePositionId));
        if (!c.getSharedPreferences("native", Context.MODE_PRIVATE).getString(adFlag, "0").equals("1") || position < nativePosition)
            return position;
        // With the ad at row 2, positions 0 and 1 stay 0 and 1, position 2 gives -1, and position
        // 5 gives 4.
        return position == nativePosition ? -1 : position - 1;
    }
}
