/*
 * Page transformer that makes ViewPager pages flip in place around the Y axis. Each page's
 * translationX cancels the pager's scroll, so all pages sit on the same spot. Only pages within
 * half a page of the centre are visible, and both scale and rotation follow alpha = 1 −
 * |position|.
 */
package file.folder.vault.pro;

import android.support.v4.view.ViewPager;
import android.view.View;

public class FlipPageViewTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        final float alpha = 1.0f - Math.abs(position);

        view.setCameraDistance(12000);
        updateVisibility(view, position);

        applyTranslationX(view);
        applyScale(view, position, alpha);
        applyRotation(view, position, alpha);
    }

    private void updateVisibility(View view, float position) {
        if (position < 0.5 && position > -0.5) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    private void applyTranslationX(View view) {
        final float translationX = ((ViewPager) view.getParent()).getScrollX() - view.getLeft();
        view.setTranslationX(translationX);
    }

    private void applyScale(View view, float position, float alpha) {
        view.setScaleX(position == 0 || position == 1 ? 1f : alpha);
        view.setScaleY(position == 0 || position == 1 ? 1f : alpha);
    }

    private void applyRotation(View view, float position, float alpha) {
        if (position > 0) {
            // For position 0.25, alpha is 0.75, scale is 0.75 and rotation is 1.75 × −180 = −315°.
            // At position 0 the else branch gives 360°, a full turn that looks unrotated.
            view.setRotationY((alpha + 1f) * -180f);
        } else {
            view.setRotationY((alpha + 1f) * 180f);
        }
    }

}
