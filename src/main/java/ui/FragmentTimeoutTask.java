/*
 * Runnable that calls the held fragment's onProgressTimeout when run; it keeps a strong reference
 * to the fragment for as long as the task itself is kept.
 */
package ui;

import com.realsil.sdk.support.base.BaseFragment;

public class FragmentTimeoutTask implements Runnable {
    public final BaseFragment fragment;

    public FragmentTimeoutTask(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.onProgressTimeout();
    }
}
