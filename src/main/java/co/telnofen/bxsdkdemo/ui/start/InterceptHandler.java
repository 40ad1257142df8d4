/*
 * A Handler on the main looper; while intercept is set, dispatchMessage discards both messages and
 * posted runnables, and clearing the flag later does not bring them back.
 */
package co.telnofen.bxsdkdemo.ui.start;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A main-thread Handler whose messages are dropped while it is set to intercept.
 */
public class InterceptHandler extends Handler {

    private boolean intercept;

    public InterceptHandler() {
        super(Looper.getMainLooper());
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    @Override
    public void dispatchMessage(Message msg) {
        if (!intercept) {
            super.dispatchMessage(msg);
        }
    }
}
