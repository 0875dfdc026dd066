// Stand-in for android-helpers' AnimationHelper (not served here): animates a view's background
// from one colour to another.
package com.danimahardhika.android.helpers.animation;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Interpolator;

public class AnimationHelper {

    public static ColorAnimation setBackgroundColor(View view, int fromColor, int toColor) {
        return new ColorAnimation(view, fromColor, toColor);
    }

    public static class ColorAnimation {
        private final ValueAnimator animator;

        ColorAnimation(View view, int fromColor, int toColor) {
            animator = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
            animator.addUpdateListener(animation -> view.setBackgroundColor((Integer) animation.getAnimatedValue()));
        }

        public ColorAnimation interpolator(Interpolator interpolator) {
            animator.setInterpolator(interpolator);
            return this;
        }

        public ColorAnimation duration(long duration) {
            animator.setDuration(duration);
            return this;
        }

        public void start() {
            animator.start();
        }
    }
}
