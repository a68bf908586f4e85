package app.game.support;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import elite.games.kids.memory.R;

import java.util.List;

/**
 * The game screen's time effects: the "+N" labels that fly from the board to the time limit when
 * a group is completed, the pulse of a changed text, and the blinking of the last seconds. The
 * blinking is started and stopped from the game's ticker thread, so it is run on the UI thread.
 */
public class TimeBonusEffects {
    private static TimeBonusEffects instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int labelColor;
    private int nextLabel;
    private Runnable blinker;
    private View blinkingText, blinkingBar;

    private TimeBonusEffects(Context context) {
        labelColor = ContextCompat.getColor(context, R.color.colorAccent);
    }

    public static synchronized TimeBonusEffects getInstance(Context context) {
        if (instance == null) {
            instance = new TimeBonusEffects(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Puts the labels, hidden, over the game layout, each reading "+bonus".
     */
    public void showExtraTimeLabels(int bonus, List<TextView> labels, ViewGroup layout, View board) {
        for (TextView label : labels) {
            label.setText("+" + bonus);
            label.setTextColor(labelColor);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            label.setVisibility(View.INVISIBLE);
            layout.addView(label, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        nextLabel = 0;
    }

    /**
     * Moves the next label from the centre of the board to the target, hides it there and then runs
     * endAction.
     */
    public void animateLabelToView(final Runnable endAction, List<TextView> labels, View target) {
        final TextView label = labels.get(nextLabel);
        nextLabel = (nextLabel + 1) % labels.size();
        View layout = (View) label.getParent();
        View board = layout.findViewById(R.id.id_tablero_view);

        int[] origin = locationIn(layout, board);
        int[] end = locationIn(layout, target);
        label.setX(origin[0] + board.getWidth() / 2f - label.getWidth() / 2f);
        label.setY(origin[1] + board.getHeight() / 2f - label.getHeight() / 2f);
        label.setVisibility(View.VISIBLE);
        label.animate().x(end[0]).y(end[1]).setDuration(700).withEndAction(new Runnable() {
            @Override
            public void run() {
                label.setVisibility(View.INVISIBLE);
                endAction.run();
            }
        });
    }

    /**
     * Grows the text and brings it back once.
     */
    public void pulseText(final View view) {
        view.animate().scaleX(1.5f).scaleY(1.5f).setDuration(150).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.animate().scaleX(1f).scaleY(1f).setDuration(150);
            }
        });
    }

    /**
     * Blinks the time text and bar, twice a second, until stopBlinking.
     */
    public void startBlinking(final TextView text, final View bar) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (blinker != null) {
                    return;
                }
                blinkingText = text;
                blinkingBar = bar;
                blinker = new Runnable() {
                    @Override
                    public void run() {
                        setAlpha(text.getAlpha() < 1f ? 1f : 0.2f);
                        handler.postDelayed(this, 250);
                    }
                };
                blinker.run();
            }
        });
    }

    public void stopBlinking() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (blinker == null) {
                    return;
                }
                handler.removeCallbacks(blinker);
                blinker = null;
                setAlpha(1f);
                blinkingText = blinkingBar = null;
            }
        });
    }

    private void setAlpha(float alpha) {
        blinkingText.setAlpha(alpha);
        blinkingBar.setAlpha(alpha);
    }

    private static int[] locationIn(View layout, View view) {
        int[] layoutLocation = new int[2];
        int[] location = new int[2];
        layout.getLocationInWindow(layoutLocation);
        view.getLocationInWindow(location);
        location[0] -= layoutLocation[0];
        location[1] -= layoutLocation[1];
        return location;
    }
}
