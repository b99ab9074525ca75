/*
 * Puts a shadow on the text paint each time text is drawn, with the given blur radius, offset and
 * colour.
 */
package blackout.one3one4.com.blackout;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

public class ShadowSpan extends CharacterStyle {
    public float Radius;
    public float Dx;
    public float Dy;
    public int color;
    public ShadowSpan(float radius, float dx, float dy, int color) {
        Radius = radius;
        Dx = dx;
        Dy = dy;
        this.color = color;
    }
    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setShadowLayer(Radius, Dx, Dy, color);
    }
}
