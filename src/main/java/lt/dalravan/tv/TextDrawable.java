/*
 * Paints a text with one TextPaint whose size, colour, alpha and filter the setters change, each
 * asking for a redraw. The intrinsic size comes from measuring the current text, so a layout reads
 * it after setText and setTextSize.
 */
package lt.dalravan.tv;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * Draws a short text (a glyph such as a play sign) as an icon, sized to the text.
 */
public class TextDrawable extends Drawable {

	private Resources res;
	private TextPaint paint;
	private CharSequence text = "";

	public TextDrawable(Context ctx) {
		res = ctx.getResources();
		paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	}

	public void setText(CharSequence text) {
		this.text = text == null ? "" : text;
		invalidateSelf();
	}

	/** Size in sp. */
	public void setTextSize(float size) {
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, res.getDisplayMetrics()));
		invalidateSelf();
	}

	public void setTextColor(int color) {
		paint.setColor(color);
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		// fm.top is negative, so the baseline falls below the bounds' top by the ascent: with top
		// 10 and fm.top -30 the baseline is at 40, and the tallest glyph starts at 10.
		canvas.drawText(text, 0, text.length(), getBounds().left, getBounds().top - paint.getFontMetricsInt().top, paint);
	}

	@Override
	public int getIntrinsicWidth() {
		// Rounding up keeps a fractional width, such as 41.3 to 42, from clipping the last glyph.
		return (int) Math.ceil(paint.measureText(text, 0, text.length()));
	}

	@Override
	public int getIntrinsicHeight() {
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// The height spans the font's full top-to-bottom range and does not depend on which
		// characters the text holds.
		return fm.bottom - fm.top;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		// Anti-aliased text leaves see-through pixels around the glyphs.
		return PixelFormat.TRANSLUCENT;
	}
}
