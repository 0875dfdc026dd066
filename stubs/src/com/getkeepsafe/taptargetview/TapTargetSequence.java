// Stand-in for TapTargetView's TapTargetSequence (only AndroidX builds are served): shows each
// tip in turn as a plain overlay over the window, the title and description in the tip's colours
// on its outer-circle colour; a tap on the overlay moves on to the next tip.
package com.getkeepsafe.taptargetview;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.Queue;

public class TapTargetSequence {

    public interface Listener {
        void onSequenceFinish();

        void onSequenceStep(TapTarget lastTarget, boolean targetClicked);

        void onSequenceCanceled(TapTarget lastTarget);
    }

    private final Activity activity;
    private final Queue<TapTarget> targets = new LinkedList<>();
    private Listener listener;

    public TapTargetSequence(Activity activity) {
        this.activity = activity;
    }

    public TapTargetSequence target(TapTarget target) {
        targets.add(target);
        return this;
    }

    public TapTargetSequence listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        TapTarget target = targets.poll();
        if (target == null) {
            if (listener != null) {
                listener.onSequenceFinish();
            }
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        LinearLayout overlay = new LinearLayout(activity);
        overlay.setOrientation(LinearLayout.VERTICAL);
        overlay.setGravity(Gravity.CENTER);
        overlay.setBackgroundColor(target.outerCircleColor);
        overlay.addView(text(target.title, target.titleTextColor, 24));
        overlay.addView(text(target.description, target.descriptionTextColor, 16));
        // Any tap counts as a click and onSequenceCanceled is never called, unlike TapTargetView,
        // where tapping outside a cancelable target cancels the sequence or, with
        // continueOnCancel, steps with targetClicked false.
        overlay.setOnClickListener(v -> {
            decor.removeView(overlay);
            if (listener != null) {
                listener.onSequenceStep(target, true);
            }
            start();
        });
        decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private TextView text(CharSequence text, int color, int size) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(size);
        view.setPadding(32, 16, 32, 16);
        return view;
    }
}
