package listeners;

import android.view.View;

/**
 * Disables the clicked view for a short while, so a double tap does not act twice.
 */
public class DebouncedOnClickListener implements View.OnClickListener {
    public static final long DEBOUNCE_MS = 500;

    @Override
    public void onClick(View v) {
        v.setEnabled(false);
        v.postDelayed(() -> v.setEnabled(true), DEBOUNCE_MS);
    }
}
