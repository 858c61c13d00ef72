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
    SmoothRecyclerView.a(view, false);
    // view.l is reached only when the scroll is idle and the a check holds, and only after b(view,
    // false).
    if (SmoothRecyclerView.a(view) && newState == RecyclerView.SCROLL_STATE_IDLE) {
      SmoothRecyclerView.b(view, false);
      view.l(SmoothRecyclerView.b(view));
    }
  }
}
