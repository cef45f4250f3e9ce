/*
 * Draws one line of text as an Android Drawable, taking its shadow, bold, underline, italic,
 * typeface and colour from Const's static fields once, at construction. Intrinsic size is the
 * measured text bounds plus fixed padding. setBounds resets the rectangle whose width draw uses to
 * centre the text horizontally. Later changes to Const do not reach an existing instance.
 */
package torsatra.photoeditor.Utils;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.DisplayMetrics;

public class TextDraw extends Drawable {
    DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

    private int w = 20;
    private int h = 30;
    private int x = 0;
    private int paddingX = 20;
    private int paddingY = 30;
    String text = "";
    private RectF rect;
    private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Paint textPaint;


    public TextDraw() {
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#bb000000"));
        textPaint = new TextPaint(Paint.FILTER_BITMAP_FLAG);
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);
        textPaint.setTextSize(35 * metrics.density);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // The rectangle is sized from the text held at construction, before setText can run;
        // setBounds later replaces its edges.
        rect = new RectF(0, 0,
                getIntrinsicWidth() - x,
                getIntrinsicHeight() - h);


        if (Const.shadow) {
            textPaint.setShadowLayer(5, 0, 0, Color.BLUE);
        }
        if (Const.bold) {
            textPaint.setFakeBoldText(true);
        }

        if (Const.underline) {
            textPaint.setUnderlineText(true);
        }
        // Bold-italic overrides the separate italic flag, and a null Const.textfont falls back to
        // the default typeface in both branches.
        if (Const.bolditalic) {
            if (Const.textfont != null) {
                textPaint.setTypeface(Typeface.create(Const.textfont, Typeface.BOLD_ITALIC));
            } else
                textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC));

        } else {
            if (Const.textfont != null) {
                textPaint.setTypeface(Typeface.create(Const.textfont, Const.italic ? Typeface.ITALIC : Typeface.NORMAL));
            } else
                textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Const.italic ? Typeface.ITALIC : Typeface.NORMAL));
        }
        textPaint.setColor(Const.textcolor);


    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void draw(Canvas canvas) {
        Path path = new Path();
        path.moveTo(rect.right - h * 2 - x, rect.bottom);
        path.lineTo(rect.right - (h * 2 + w) / 2 - x, rect.bottom + h);
        path.lineTo(rect.right - w - x, rect.bottom);

        // Sums the per-character advance widths to get the drawn length, e.g. widths 10, 12 and 8
        // give len 30.
        float[] widths = new float[text.length()];
        int count = textPaint.getTextWidths(text, widths);
        float len = 0;
        for (int i = 0; i < count; ++i) {
            len = len + widths[i];
        }

        // Saving here and restoring after drawText keeps the translation and the draw filter off
        // the caller's canvas.
        canvas.save();
        canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.ANTI_ALIAS_FLAG,
                Paint.ANTI_ALIAS_FLAG));

        // Bounds top is negative above the baseline, so with top -40 and paddingY 30 the baseline
        // cy is 55, leaving 15 px above the glyphs.
        int cy = -(measureTextTop(text, textPaint) - paddingY / 2);
        // Centres the text within the rectangle's width, e.g. width 200 and len 120 shift it 40 px
        // right.
        canvas.translate(rect.width() / 2 - (len / 2), 0);
        canvas.drawText(text, 0, cy, textPaint);
        canvas.restore();
    }

    public int measureTextHeight(String strText, Paint paint) {
        Rect mBounds = new Rect();
        paint.getTextBounds(strText, 0, strText.length(), mBounds);
        return mBounds.height();
    }

    public int measureTextTop(String strText, Paint paint) {
        Rect mBounds = new Rect();
        paint.getTextBounds(strText, 0, strText.length(), mBounds);
        return mBounds.top;
    }

    public int measureTextWidth(String strText, Paint paint) {
        Rect mBounds = new Rect();
        paint.getTextBounds(strText, 0, strText.length(), mBounds);
        return mBounds.width();
    }

    /**
     * Height is the text's tight bounds plus paddingY, so 50 px tall text reports 80.
     */
    public int getIntrinsicHeight() {
        return measureTextHeight(text, textPaint) + paddingY;
    }

    public int getIntrinsicWidth() {
        return measureTextWidth(text, textPaint) + paddingX;
    }

    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    public int getTextAlpha() {
        return textPaint.getAlpha();
    }

    /**
     * Alpha goes to both paints, so getTextAlpha reports the last value set here.
     */
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // The null branch trims x and h from the new bounds, while the else branch copies the four
        // edges unchanged.
        if (rect == null) {
            rect = new RectF(left, top, right - x, bottom - h);
        } else {
            rect.left = left;
            rect.top = top;
            rect.right = right;
            rect.bottom = bottom;
        }
    }


}
