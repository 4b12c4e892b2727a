/*
 * Gives a view alpha and Y translation by attaching a zero-length, fill-after Animation to it and
 * expressing those properties as a Transformation; ViewCompat uses it when LEGACY_MODE is true.
 * getInstance keeps one instance per view in a weak map. Setters store a value and invalidate. A
 * translation change computes the view's transformed bounds before and after the change, so the
 * parent redraws both areas. applyMatrix builds the rotation, scale and translation matrix used
 * both for drawing and for bounds.
 */
package app.view.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * 增加 alpha, translationY
 * 
 * @see	android.view.View
 */
public final class ViewTransformAnimation extends Animation {
	/** Android API 11 以前为 true */
	public static final boolean LEGACY_MODE = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
	
	/** map view to its wrapper */
	private static final WeakHashMap<View, ViewTransformAnimation> sWrappers = new WeakHashMap<View, ViewTransformAnimation>();
	public static ViewTransformAnimation getInstance(View view) {
		ViewTransformAnimation wrapper = sWrappers.get(view);
		
		// A view whose animation was replaced gets a fresh wrapper, and the new one starts from
		// default values, e.g. alpha 1 and no translation.
		if (wrapper == null || wrapper != view.getAnimation()) {
			wrapper = new ViewTransformAnimation(view);
			sWrappers.put(view, wrapper);
		}
		
		return wrapper;
	}
	
	private final Camera camera = new Camera();
	private boolean hasPivot;
	private float alpha = 1;
	private float pivotX, pivotY;
	private float rotationX, rotationY, rotationZ;
	private float scaleX = 1, scaleY = 1;
	private float translationX, translationY;
	
	private final RectF bounds = new RectF(); 	// 由 refreshBounds() 计算
	private final RectF tempBounds = new RectF(); 	// invalidateBounds() 使用
	private final Matrix matrix = new Matrix();
	
	/**
	 * 给予 WeakReference 确保该引用不会阻碍固有的 gc
	 * 
	 * @see	java.lang.ref.WeakReference
	 */
	private final WeakReference<View> viewRef;
	private ViewTransformAnimation(View view) {
		// Zero duration with fill-after keeps the transformation in effect after the animation
		// ends.
		setDuration(0);
		setFillAfter(true);
		// Attaching here lets getInstance later detect a replaced animation by comparing
		// view.getAnimation() with the stored wrapper.
		view.setAnimation(this);
		
		viewRef = new WeakReference<View>(view);
	}
	
	private void applyMatrix(Matrix matrix, View view) {
		float w = view.getWidth();
		float h = view.getHeight();
		// Without a pivot the center is used, e.g. a 200 by 100 view pivots at (100, 50).
		float px = hasPivot ? pivotX : w / 2, py = hasPivot ? pivotY : h / 2;
		float rx = rotationX, ry = rotationY, rz = rotationZ;
		
		if (rx != 0.0F || ry != 0.0F || rz != 0.0F) {
			final Camera camera = this.camera;
			
			camera.save();
			camera.rotateX(rx);
			camera.rotateY(ry);
			camera.rotateZ(-rz);
			camera.getMatrix(matrix);
			camera.restore();
			
			// Moving the pivot to the origin before the camera rotation and back after it makes
			// the rotation turn around the pivot.
			matrix.preTranslate(-px, -py);
			matrix.postTranslate(px, py);
		}
		
		float sx = scaleX, sy = scaleY;
		if (sx != 1.0f || sy != 1.0f) {
			matrix.postScale(sx, sy);
			// Shifts the scaled content so the pivot stays in place: with w 200, px 100 and sx
			// 1.5, the shift is -(100/200)*(300-200) = -50, which moves the pivot from 150 back to
			// 100.
			matrix.postTranslate(-(px / w) * (sx * w - w), -(py / h) * (sy * h - h));
		}
		
		/** equal to view.setTranslationX(tx); view.setTranslationY(ty); */
		matrix.postTranslate(translationX, translationY);
	}
	
	private void computeBounds(RectF bounds, View view) {
		// Starts from the untransformed rectangle in the view's own coordinates.
		bounds.set(0, 0, view.getWidth(), view.getHeight());
		
		Matrix matrix = this.matrix;
		// The reset is needed because applyMatrix appends scale and translation to whatever the
		// matrix already holds.
		matrix.reset();
		
		applyMatrix(matrix, view);
		matrix.mapRect(bounds);
		
		// Moves the rectangle into the parent's coordinates using the view's layout position.
		bounds.offset(view.getLeft(), view.getTop());
		
		// Keeps left at or below right and top at or below bottom before the rectangle is used for
		// invalidation.
		if (bounds.right < bounds.left) {
			final float f = bounds.left;
			bounds.left = bounds.right;
			bounds.right = f;
		}
		
		if (bounds.bottom < bounds.top) {
			final float f = bounds.top;
			bounds.top = bounds.bottom;
			bounds.bottom = f;
		}
	}
	
	private void invalidateBounds() {
		final View v = viewRef.get();
		if (v != null && v.getParent() != null) {
			final RectF bounds = tempBounds;
			computeBounds(bounds, v);
			// The union covers the old area stored in bounds and the new area, so the parent
			// redraws where the view was and where it is now.
			bounds.union(this.bounds);
			
			((View) v.getParent()).invalidate(
					(int) Math.floor(bounds.left),
					(int) Math.floor(bounds.top),
					(int) Math.ceil(bounds.right),
					(int) Math.ceil(bounds.bottom));
		}
	}
	
	private void refreshBounds() {
		final View v = viewRef.get();
		if (v != null) {
			computeBounds(bounds, v);
		}
	}
	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		View v = viewRef.get();
		if (v != null) {
			t.setAlpha(alpha);
			applyMatrix(t.getMatrix(), v);
		}
	}
	
	public void setAlpha(float a) {
		// Alpha does not move the view, so invalidating the view's own area is enough.
		if (alpha != a) {
			alpha = a;
			View v = viewRef.get();
			if (v != null) {
				v.invalidate();
			}
		}
	}
	
	public void setTranslationY(float translationY) {
		if (this.translationY != translationY) {
			// The old bounds are captured before the new value is stored, so invalidateBounds can
			// join the old area with the new one.
			refreshBounds();
			
			this.translationY = translationY;
			invalidateBounds();
		}
	}
}
