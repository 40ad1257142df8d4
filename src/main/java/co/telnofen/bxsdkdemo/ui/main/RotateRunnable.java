package co.telnofen.bxsdkdemo.ui.main;

import android.view.View;

class RotateRunnable implements Runnable {
    private final View view;
    final FloatMenu$2 outer;

    RotateRunnable(FloatMenu$2 outer, View view) {
        this.outer = outer;
        this.view = view;
    }

    @Override
    public void run() {
        this.view.setRotation(-45.0F);
        this.outer.val$layoutParams.rightMargin = -30;
        this.view.setLayoutParams(this.outer.val$layoutParams);
    }
}
