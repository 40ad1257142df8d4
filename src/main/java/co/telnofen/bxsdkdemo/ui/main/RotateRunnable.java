/*
 * Returns a dragged floating icon to rest: rotated -45 degrees and pushed 30 px past the right
 * edge, applied by setting the shared layout params again.
 */
package co.telnofen.bxsdkdemo.ui.main;

import android.view.View;
import android.widget.FrameLayout;

class RotateRunnable implements Runnable {
    private final View view;
    private final FrameLayout.LayoutParams layoutParams;

    RotateRunnable(FrameLayout.LayoutParams layoutParams, View view) {
        this.layoutParams = layoutParams;
        this.view = view;
    }

    @Override
    public void run() {
        this.view.setRotation(-45);
        this.layoutParams.rightMargin = -30;
        this.view.setLayoutParams(this.layoutParams);
    }
}
