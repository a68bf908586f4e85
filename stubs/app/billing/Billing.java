/*
 * Stand-in for the store's billing service, which can't be had here. The store always answers
 * that it is there and that remove-ads is not owned; a purchase is answered the same way, unpaid,
 * so the ads stay on. Answers come later on the main thread, as a real store's do.
 */
package app.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Billing {
    public interface Listener {
        void onStoreAnswer(boolean storeAvailable);
    }

    private final Listener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public Billing(Listener listener) {
        this.listener = listener;
        answer();
    }

    public boolean isRemoveAdsOwned() {
        return false;
    }

    public void purchase(Activity activity) {
        answer();
    }

    private void answer() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStoreAnswer(true);
            }
        });
    }
}
