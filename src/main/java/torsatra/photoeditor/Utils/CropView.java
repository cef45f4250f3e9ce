/*
 * Lets the user trace a closed freehand outline over a bitmap and then cuts that region out as a
 * soft-edged, trimmed bitmap. onTouch appends touch points to a static list, closes the loop when
 * the finger returns near the start point or lifts after enough points, and then reveals
 * CropImagesActivity's done and reset buttons. onDraw redraws the bitmap and a dashed path through
 * the points. done renders the filled outline as a blurred mask, keeps the source pixels inside
 * it, and stores the trimmed result in Const.sendbitmap; recet returns the view to an empty,
 * editable state.
 */
package torsatra.photoeditor.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class CropView  extends View implements View.OnTouchListener {
    CropView.TouchPoint firstPoint = null;
    boolean hasFirstPoint = false;
    CropView.TouchPoint lastPoint = null;
    Bitmap sourceBitmap;
    Paint mPaint;
    private Paint linePaint;
    boolean zooming = false;
    int minPointCount = 2;
    boolean editable = true;
    Matrix matrix;
    BitmapShader mShader;
    Paint outlinePaint,bgBlackPaint;
    PointF zoomPos;
    Path path = new Path();
    private int blurRectSize = 100;
    private RectF blurRect = new RectF();
    /**
     * Static, so all CropView instances share one list, and each constructor replaces it with a
     * new empty list.
     */
    public static List<CropView.TouchPoint> points;

    Context context;

    /**
     * Forces the view to the bitmap's exact size whatever the parent offers, keeping touch
     * coordinates equal to bitmap pixel coordinates.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight());
    }

    /**
     * The dash pattern draws 10 px and skips 20 px along a 4 px white stroke.
     */
    public CropView(Context context, Bitmap bitmap) {
        super(context);
        this.sourceBitmap = bitmap;
        this.context = context;
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.linePaint.setAntiAlias(true);
        this.linePaint.setDither(true);
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setPathEffect(new DashPathEffect(new float[]{10.0F, 20.0F}, 0.0F));
        this.linePaint.setStrokeWidth(4.0F);
        this.linePaint.setColor(Color.WHITE);
        this.setOnTouchListener(this);
        points = new ArrayList();
        this.hasFirstPoint = false;
    }

    /**
     * Inflation constructor: it assigns no source bitmap and uses a solid 2 px white line.
     */
    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.linePaint.setAntiAlias(true);
        this.linePaint.setDither(true);
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setStrokeWidth(2.0F);
        this.linePaint.setColor(Color.WHITE);
        this.setOnTouchListener(this);
        points = new ArrayList();
        this.matrix = new Matrix();
        this.hasFirstPoint = false;
    }
        /**
         * Points are read in pairs, with each even-index point used as the control point and the
         * following odd-index point as the end point. With five points P0 to P4, the path is
         * moveTo P0, then quadTo with control P2 and end P3, then lineTo P4.
         */
        public void onDraw(Canvas canvas) {
            canvas.drawBitmap(this.sourceBitmap, 0.0F, 0.0F, null);
            boolean first = true;
            CropView.TouchPoint pMid;
         this.path=new Path();
            for(int i = 0; i < points.size(); i += 2) {
                CropView.TouchPoint p1 = points.get(i);
                if(first) {
                    this.path.moveTo(p1.x, p1.y);
                    first = false;
                } else if(i < points.size() - 1) {
                    pMid = points.get(i + 1);
                    this.path.quadTo(p1.x, p1.y, pMid.x, pMid.y);
                } else {
                    this.lastPoint = points.get(i);
                    this.path.lineTo(p1.x, p1.y);
                }
            }

            canvas.drawPath(this.path, this.linePaint);
        }


    /**
     * Coordinates are truncated to whole pixels before they are stored. Every event, including
     * ACTION_UP, adds a point while editable is true.
     */
    public boolean onTouch(View v, MotionEvent event) {
        CropView.TouchPoint point = new CropView.TouchPoint();
        point.x = (int)event.getX();
        point.y = (int)event.getY();
            if(this.editable) {
                if(!this.hasFirstPoint) {
                    points.add(point);
                } else if(!isNearStart(this.firstPoint, point)) {
                    points.add(point);
                } else {
                    points.add(this.firstPoint);
                    this.editable = false;
                    CropImagesActivity.done.setVisibility(VISIBLE);
                    CropImagesActivity.recet.setVisibility(VISIBLE);
                }
                // Only the first accepted touch becomes the anchor that later points are compared
                // against.
                if(!this.hasFirstPoint) {
                    this.firstPoint = point;
                    this.hasFirstPoint = true;
                }
            }
            this.invalidate();
            if(event.getAction() == MotionEvent.ACTION_UP) {
                this.lastPoint = point;
                // On finger lift with more than 12 points, the outline is closed by appending the
                // start point, but only when the lift point is not already near the start.
                if(this.editable && points.size() > 12 && !isNearStart(this.firstPoint, this.lastPoint)) {
                    this.editable = false;
                    points.add(this.firstPoint);
                    CropImagesActivity.done.setVisibility(VISIBLE);
                    CropImagesActivity.recet.setVisibility(VISIBLE);
                }
            }
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                this.zooming = true;
                this.invalidate();
                break;
            case MotionEvent.ACTION_UP:
                this.zooming = false;
                this.invalidate();
        }

        // The zoom position, shader paint and outline paints are rebuilt at the touch location on
        // every event; onDraw does not read them.
        this.zoomPos = new PointF();
        this.zoomPos.x = event.getX();
        this.zoomPos.y = event.getY();
        this.matrix = new Matrix();
        this.mShader = new BitmapShader(this.sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        this.mPaint = new Paint();
        this.mPaint.setShader(this.mShader);
        this.outlinePaint = new Paint();
        this.outlinePaint.setStyle(Paint.Style.STROKE);
        this.outlinePaint.setStrokeWidth(2.0F);
        this.outlinePaint.setColor(Color.WHITE);
            this.bgBlackPaint = new Paint();
            this.bgBlackPaint.setStyle(Paint.Style.FILL);
            this.bgBlackPaint.setStrokeWidth(2.0F);
            this.bgBlackPaint.setColor(Color.BLACK);
            return true;
    }

    /**
     * Near means the start lies strictly inside a ±3 px box around the new point. For a point at
     * (100,200), start x must be 98 to 102 and start y 198 to 202. Fewer than 10 stored points
     * never counts as near, which stops the loop from closing at once.
     */
    private static boolean isNearStart(CropView.TouchPoint first, CropView.TouchPoint last) {
        int extra = 3;
        int left = (int)(last.x - extra);
        int right = (int)(last.x + extra);
        int top = (int)(last.y - extra);
        int bottom = (int)(last.y + extra);
        if(left < first.x && first.x < right && top < first.y && first.y < bottom && points.size() >= 10) {
            return true;
        }
        return false;
    }
    /**
     * Coordinates are floats, but onTouch stores only truncated integer values in them.
     */
    class TouchPoint {
        float x;
        float y;

        TouchPoint() {
        }

        public final String toString() {
            return this.x + ", " + this.y;
        }
    }

    /**
     * Clears the shared point list and the anchor state so the next touch starts a fresh outline.
     */
    public final void recet() {
        points.clear();
        this.linePaint.setColor(Color.WHITE);
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.editable = true;
        this.firstPoint = null;
        this.lastPoint = null;
        this.hasFirstPoint = false;
        this.path.reset();
        this.invalidate();
    }

    /**
     * The mask bitmap is sized from CropImagesActivity.bitmap, so that static field must be set; it
     * is the same bitmap passed to the constructor there.
     */
    public final void done() {
        Bitmap emptyBmp = Bitmap.createBitmap(CropImagesActivity.bitmap.getWidth(), CropImagesActivity.bitmap.getHeight(), sourceBitmap.getConfig());
        Canvas c = new Canvas(emptyBmp);
        Paint pnt = new Paint();
        pnt.setColor(Color.RED);
        // The default FILL style fills the traced path, and the 20 px normal blur softens its
        // edge, which later gives the cutout a feathered alpha border.
        pnt.setMaskFilter(new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL));
        this.blurRect.top = blurRectSize;
        this.blurRect.bottom = this.blurRect.top + blurRectSize / 2;
        this.blurRect.left = 0.0F;
        this.blurRect.right = 10.0F;
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            path.lineTo(points.get(i).x, points.get(i).y);
        }
        c.drawPath(path, pnt);
        // SRC_IN keeps source pixels only where the mask already has alpha, scaled by that alpha,
        // so everything outside the outline stays transparent.
        pnt.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        c.drawBitmap(sourceBitmap, 0, 0, pnt);
        // Trimming drops the transparent margin, so the stored bitmap is only as large as the
        // outline's bounds.
        Const.sendbitmap = Const.TrimBitmap(emptyBmp);
    }
}
