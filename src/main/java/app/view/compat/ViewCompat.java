/*
 * Sets alpha and Y translation on a view. When LEGACY_MODE is true it goes through
 * ViewTransformAnimation, otherwise through the View's own setters.
 */
package app.view.compat;

import android.view.View;

import app.view.animation.ViewTransformAnimation;

public final class ViewCompat {
	/** 控件透明度 */
	public static void setAlpha(View view, float alpha) {
		if (ViewTransformAnimation.LEGACY_MODE) {
			// getInstance may create a new wrapper, which attaches itself as the view's animation
			// and replaces any other one.
			ViewTransformAnimation.getInstance(view).setAlpha(alpha);
		} else {
			ViewCompatBase.setAlpha(view, alpha);
		}
	}
	/** 控件设置 Y 轴偏移量 */
	public static void setTranslationY(View view, float translationY) {
		if (ViewTransformAnimation.LEGACY_MODE) {
			ViewTransformAnimation.getInstance(view).setTranslationY(translationY);
		} else {
			ViewCompatBase.setTranslationY(view, translationY);
		}
	}
	
	/** 非 LEGACY_MODE 时直接调用 View 的 setAlpha 与 setTranslationY */
	private static final class ViewCompatBase {
		static void setAlpha(View view, float alpha) {
			view.setAlpha(alpha);
		}
		
		static void setTranslationY(View view, float translationY) {
			view.setTranslationY(translationY);
		}
	}
}
