/*
 * A TextView with a touch ripple. On each press a filled circle grows from the touch point, drifts
 * to the view's center and fades, while a translucent overlay flashes over the whole view. The
 * ripple state is held in radius, the two paints and touchPoint. ObjectAnimator changes them by
 * name through setRadius, Paint's setAlpha and Coord's setX and setY. onDraw paints the circle and
 * overlay beneath the normal text.
 */
package file.folder.vault.pro;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

public class MyTextView extends TextView {

    /**
     * Changed only through setRadius, whose invalidate call redraws each frame. That redraw also
     * picks up the alpha and position changes, whose setters do not invalidate.
     */
    private float radius;
    private Paint circlePaint;
    private Paint overlayPaint;
    private Coord touchPoint;

    public MyTextView(Context context) {
        super(context);
        initPaints();
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        circlePaint = new Paint();
        // The alpha of 200 is replaced by the animation, which starts it at 50.
        circlePaint.setColor(Color.argb(200, 69, 90, 100));

        overlayPaint = new Paint();
        // Alpha 0 keeps the overlay invisible until a press animates it.
        overlayPaint.setColor(Color.argb(0, 84, 110, 122));

        touchPoint = new Coord(0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {

            // The target is the center in local coordinates. A 200x80 view gives (100, 40),
            // whatever its translation.
            float translateX = this.getWidth() / 2.0F;
            float translateY = this.getHeight() / 2.0F;

            touchPoint.setX(event.getX());
            touchPoint.setY(event.getY());

            LinearInterpolator interpolator = new LinearInterpolator();
            // The radius grows from 10 to a third of the width. For a 300 px view that is 10 to
            // 100 over 500 ms.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "radius", 10, this.getWidth() / 3.0F);
            objectAnimator.setInterpolator(interpolator);
            objectAnimator.setDuration(500);

            ObjectAnimator objectAnimator1 = ObjectAnimator.ofInt(circlePaint, "alpha", 50, 0);
            objectAnimator1.setInterpolator(interpolator);
            objectAnimator1.setDuration(500);

            ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(touchPoint, "x", touchPoint.x, translateX);
            objectAnimator2.setInterpolator(interpolator);
            objectAnimator2.setDuration(500);

            ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(touchPoint, "y", touchPoint.y, translateY);
            objectAnimator3.setInterpolator(interpolator);
            objectAnimator3.setDuration(500);

            // Three values, so the overlay rises to alpha 30 at 250 ms and falls back to 0.
            ObjectAnimator objectAnimator4 = ObjectAnimator.ofInt(overlayPaint, "alpha", 0, 30, 0);
            objectAnimator4.setInterpolator(interpolator);
            objectAnimator4.setDuration(500);

            AnimatorSet animatorSet = new AnimatorSet();
            // All five animators share the same duration and interpolator, so they finish
            // together.
            animatorSet.playTogether(objectAnimator, objectAnimator1, objectAnimator2, objectAnimator3, objectAnimator4);
            animatorSet.start();
        }
        invalidate();
        // Delegating to super keeps the normal click and press handling.
        return super.onTouchEvent(event);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn before super.onDraw, so the text is painted over the ripple.
        canvas.drawCircle(touchPoint.x, touchPoint.y, radius, circlePaint);
        canvas.drawRect(0, 0, this.getWidth(), this.getHeight(), overlayPaint);
        super.onDraw(canvas);
    }

    /**
     * The property names "x" and "y" resolve to these setters when ObjectAnimator animates them.
     */
    private class Coord {

        public float x, y;

        public Coord(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public void setX(float x) {
            this.x = x;
        }

        public void setY(float y) {
            this.y = y;
        }
    }
}
