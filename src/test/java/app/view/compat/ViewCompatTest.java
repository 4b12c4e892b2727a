/*
 * Checks that, outside legacy mode, ViewCompat writes alpha and vertical translation directly onto
 * the View's own properties and attaches no Animation.
 */
package app.view.compat;

import static org.junit.Assert.*;

import android.view.View;

import app.view.animation.ViewTransformAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewCompatTest {
    @Test
    public void setsAlphaAndTranslationOnTheView() {
        // Non-legacy mode is a precondition for the property assertions below.
        assertFalse(ViewTransformAnimation.LEGACY_MODE);
        View view = new View(RuntimeEnvironment.getApplication());
        ViewCompat.setAlpha(view, 0.25f);
        ViewCompat.setTranslationY(view, 7f);
        assertEquals(0.25f, view.getAlpha(), 0f);
        assertEquals(7f, view.getTranslationY(), 0f);
        assertNull(view.getAnimation());
    }
}
