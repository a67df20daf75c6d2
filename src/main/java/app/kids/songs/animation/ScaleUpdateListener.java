/*
 * Applies each animated value as both the horizontal and the vertical scale of one image, so it
 * grows or shrinks evenly. The animator must produce Float values, or the cast to float fails.
 */
package app.kids.songs.animation;

import android.animation.ValueAnimator;
import android.widget.ImageView;

import com.ss.kidssongs.main.Detail;

/**
 * Scales the song's picture to the animator's current value.
 */
public class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public ImageView imageView;

    public ScaleUpdateListener(Detail detail, ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float scale = (float) animation.getAnimatedValue();
        imageView.setScaleX(scale);
        imageView.setScaleY(scale);
    }
}
