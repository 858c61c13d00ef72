package ui.smooth;

import android.support.v7.widget.RecyclerView;

import com.realsil.sdk.support.widget.SmoothRecyclerView;

public class SmoothScrollListener extends RecyclerView.OnScrollListener {

  private final SmoothRecyclerView view;

  public SmoothScrollListener(SmoothRecyclerView view) {
    this.view = view;
  }

  @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    super.onScrollStateChanged(recyclerView, newState);

    // This runs on every state change, before the idle check.
    SmoothRecyclerView.setScrollStarted(view, false);
    // smoothMoveToPosition is reached only when the scroll is idle and a move is pending, and only
    // after setMovePending(view, false).
    if (SmoothRecyclerView.isMovePending(view) && newState == RecyclerView.SCROLL_STATE_IDLE) {
      SmoothRecyclerView.setMovePending(view, false);
      view.smoothMoveToPosition(SmoothRecyclerView.getTargetPosition(view));
    }
  }
}
