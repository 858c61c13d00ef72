/*
 * Adds a fixed gap before every item except the first: at the top in a vertical list, at the left
 * otherwise.
 */
package decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts a gap of the given dp between neighbouring items of a linear list.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    public int orientation;
    public int spacing;

    public SpacingItemDecoration(Context context, int orientation, int spacingDp) {
        this.orientation = orientation;
        // Converts dp to pixels; for example, 8 dp at density 2.0 gives 16 px.
        this.spacing = Math.round(spacingDp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Skips position 0 and also NO_POSITION (-1), for example for a view being removed.
        if (parent.getChildAdapterPosition(view) <= 0) {
            return;
        }
        // Any orientation other than VERTICAL is treated as horizontal.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.top = spacing;
        } else {
            outRect.left = spacing;
        }
    }
}
