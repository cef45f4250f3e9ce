/*
 * Edits a photo received through Const.sendbitmap by letting the user apply a GPU filter, lay a
 * frame over it, or cut it to a movable shape mask, then hands the result back on confirm. The
 * three tools share one horizontal RecyclerView, filled by Shapeadapter in mode 1 (shape), 2
 * (filter) or 3 (frame), and a bottom panel that the toolbar clicks slide up and down. Thumbnail
 * clicks update the selected index for that tool and the shared bitmaps, and rebind the list so
 * the selection outline moves. The confirm button builds myBitmap from whichever tool was active,
 * either overlaying the frame or masking a snapshot of the shape layer, and passes it on through
 * Const.sendbitmap when Const.fromgalary is set. onCreate must run first, because it fills the
 * asset name arrays and the source bitmap that the adapter and click handlers read.
 */
package torsatra.photoeditor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

import torsatra.photoeditor.R;
import torsatra.photoeditor.Utils.Const;
import torsatra.photoeditor.Utils.CropImagesActivity;

/**
 * The activity is its own click listener for the six toolbar buttons, and it keeps a static
 * reference to itself in editActivity.
 */
public class PhotoEditActivity extends Activity implements View.OnClickListener {

    ImageView imgShape, maskImage;

    RelativeLayout mainRL, rel_cutpast, relYes, relNo, relFilter, relFrame, maskRL, relShape;
    Context context;
    public GPUImage gpuImage;
    Bitmap maskBitmap, frameBitmap;
    /**
     * True while the frame tool is active. The confirm button checks it to choose the frame
     * overlay path over the mask path, and clears it once a frame has been merged.
     */
    boolean frameboolean = false;
    private AdView adView;
    ImageView imageView, imgCutpast, imgFilter, imgYes, imgNo, imFrame, frameImg;
    /**
     * Static result of the confirm button. It is set to null on cancel and again after the result
     * has been copied into Const.sendbitmap.
     */
    public static Bitmap myBitmap;
    RelativeLayout albumRL;
    /**
     * bitmap is the unfiltered source photo and is never replaced here, so filters never stack.
     * filterStoreBitmap holds the last filtered copy and is null while the "original" entry
     * (position 0) is selected; the shape and frame taps show it in place of bitmap when it is
     * set.
     */
    Bitmap bitmap, filterStoreBitmap;
    float width, height;
    public static PhotoEditActivity editActivity;
    /**
     * These flags record which panel was opened last. When the panel is already visible, a tap on
     * another tool's button uses them to decide whether to reopen the panel for that tool after a
     * delay.
     */
    boolean framePanelboolean = false, filterboolean = false, shapeboolean = false;
    Animation slideUp, slideDown;
    /**
     * saveMatrix is the live transform drawn on the mask image. matrix is a copy taken at the
     * start of each gesture. Every move rebuilds saveMatrix from matrix plus the total change
     * since the gesture began, so changes are not added twice across events.
     */
    private Matrix saveMatrix;
    private Matrix matrix;
    /**
     * These hold the asset file names listed in onCreate. Each array is indexed by list position
     * in the matching adapter mode.
     */
    String shapeOriginal[], shapeThumb[], frameOriginal[], frameThumb[], filterThumb[];
    /**
     * eff is the shared strength value behind the vignette centre, exposure, gamma and hue
     * settings in applyEffect.
     */
    float eff = 2.0f;

    /**
     * Returns the activity stored by the latest onCreate, or null if none has run yet.
     */
    public static PhotoEditActivity Instance() {
        return editActivity;
    }

    private File file;
    RecyclerView recyclerView;
    LinearLayoutManager horizontalLayoutManagaer;

    /**
     * These hold the selected row for each tool, and the row at that index shows the selection
     * outline. For filters and frames, index 0 means no effect. shapePosition is reset to 0 each
     * time the shape button is pressed.
     */
    int framePosition = 0, filterPosition = 0, shapePosition = 0;
    /**
     * The filter row position is used directly as an index here, so the entries in filter_thumb
     * must line up with this order. Each string must match a case in applyEffect, and "aOriginal"
     * sets no filter.
     */
    public String[] filterName = new String[]{
            "aOriginal",
            "Blue",
            "Blur",
            "bVignette",
            "Emboss",
            "Exposure",
            "Gamma",
            "Gray",
            "Green",
            "Haze",
            "Hue",
            "Invert",
            "Lookup",
            "Mono",
            "Red",
            "Sepia",
            "Sharpen",
            "Sketch"};

    /**
     * Reads the source photo from Const.sendbitmap, so the caller must set it before this activity
     * starts. The steps run in this order: ads, list setup, asset listing, view lookup, temp file,
     * matrices, then the photo.
     */
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is added before the content view is set.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_photo_activity);

        // The banner becomes visible only after an ad loads and is removed from layout if loading
        // fails.
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorcode) {
                adView.setVisibility(View.GONE);
            }
        });


        // A single horizontal list serves all three tools. Its layout manager is kept in a field
        // because thumbnail clicks ask it for the first and last visible positions.
        recyclerView = (RecyclerView) findViewById(R.id.shapelist);
        horizontalLayoutManagaer = new LinearLayoutManager(PhotoEditActivity.this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(horizontalLayoutManagaer);
        recyclerView.setVisibility(View.GONE);

        context = this;
        gpuImage = new GPUImage(this);
        editActivity = this;

        //======================Asset Name=============================
        try {
            // Lists the asset folders once. If a call throws, arrays assigned before it keep their
            // names and later ones stay null.
            shapeOriginal = getAssets().list("shape_original");
            shapeThumb = getAssets().list("shape_thumb");

            frameOriginal = getAssets().list("frame_original");
            frameThumb = getAssets().list("frame_thumb");

            filterThumb = getAssets().list("filter_thumb");
        } catch (IOException e) {
            e.printStackTrace();
        }


        relNo = (RelativeLayout) findViewById(R.id.rel_no);
        relFrame = (RelativeLayout) findViewById(R.id.rel_frame);
        rel_cutpast = (RelativeLayout) findViewById(R.id.rel_cutpaste);
        relFilter = (RelativeLayout) findViewById(R.id.rel_filterBtn);
        relShape = (RelativeLayout) findViewById(R.id.rel_shape);
        relYes = (RelativeLayout) findViewById(R.id.rel_yes);

        relNo.setOnClickListener(this);
        relFrame.setOnClickListener(this);
        rel_cutpast.setOnClickListener(this);
        relFilter.setOnClickListener(this);
        relShape.setOnClickListener(this);
        relYes.setOnClickListener(this);

        imageView = (ImageView) findViewById(R.id.mainImageView);

        frameImg = (ImageView) findViewById(R.id.frameimages);
        frameImg.setVisibility(View.GONE);

        maskImage = (ImageView) findViewById(R.id.maskimgview);

        mainRL = (RelativeLayout) findViewById(R.id.mlayout);


        // The panel starts hidden. The mask layer uses INVISIBLE rather than GONE, so it keeps its
        // layout space until the shape tool shows it.
        albumRL = (RelativeLayout) findViewById(R.id.bottomtoplayout);
        albumRL.setVisibility(View.GONE);
        maskRL = (RelativeLayout) findViewById(R.id.maskrel);
        maskImage.setVisibility(View.INVISIBLE);
        maskRL.setVisibility(View.INVISIBLE);
        slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_down);
        slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_up);
        imgYes = (ImageView) findViewById(R.id.yes);
        imgNo = (ImageView) findViewById(R.id.no);
        imgCutpast = (ImageView) findViewById(R.id.cutpaste);
        imgFilter = (ImageView) findViewById(R.id.filterBtn);
        imgShape = (ImageView) findViewById(R.id.shape);
        imFrame = (ImageView) findViewById(R.id.frame);


        // The temp file sits in the "aa/temp" folder under external storage when that storage is
        // mounted, and in the app's files folder otherwise. mkdirs runs either way, and Maskcopy
        // writes to this file.
        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        new File(extStorageDirectory + "/" + "aa" + "/temp").mkdirs();
        if ("mounted".equals(Environment.getExternalStorageState())) {
            file = new File(extStorageDirectory + "/" + "aa" + "/temp/", "img_temp.jpg");
        } else {
            file = new File(getFilesDir(), "img_temp.jpg");
        }
        // If creating the file fails, the error is only logged.
        try {
            file.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stores the screen size in pixels.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        width = displaymetrics.widthPixels;
        height = displaymetrics.heightPixels;
        // Both matrices start as identity, so the mask is first drawn untransformed.
        matrix = new Matrix();
        saveMatrix = new Matrix();

        // The same source bitmap is also stored in Const.sendbitmaporiginal and Const.cropbitmap,
        // for use by other screens.
        bitmap = Const.sendbitmap;
        Const.sendbitmaporiginal = bitmap;
        Const.cropbitmap = bitmap;

        // shape_0 is the default mask, and the shape button reloads it each time it opens the
        // panel.
        maskBitmap = Const.getbitmapfromasset(getApplicationContext(), "shape_original/shape_0.png");

        imageView.setImageBitmap(bitmap);
        // Dragging, pinching and rotating on the mask image move the shape over the photo.
        maskImage.setOnTouchListener(new PhotoTouchListener());

        // A touch on the main area closes the panel and the list. It returns false, so the touch
        // is not consumed.
        mainRL.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (albumRL.getVisibility() == View.VISIBLE) {
                    albumRL.startAnimation(slideDown);
                    albumRL.setVisibility(View.GONE);
                }
                recyclerView.setVisibility(View.GONE);
                return false;
            }
        });

    }

    /**
     * Drops the stored bitmap references, including the static ones in CropImagesActivity and
     * Const. Only maskBitmap is recycled; the others are just set to null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (filterStoreBitmap != null) {
            filterStoreBitmap = null;
        }
        if (frameBitmap != null) {
            frameBitmap = null;
        }
        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
        if (CropImagesActivity.bitmap != null) {
            CropImagesActivity.bitmap = null;
        }
        if (Const.cropbitmap != null) {
            Const.cropbitmap = null;
        }
    }

    /**
     * Turns touches on the mask image into a transform. touchMode 0 means idle, 1 a one-finger
     * drag, and 2 a two-finger pinch and rotate.
     */
    class PhotoTouchListener implements View.OnTouchListener {
        PointF downPoint;
        PointF midPoint;
        int touchMode;
        float downX;
        float downY;
        float moveX;
        float moveY;
        float startSpace;
        private float angle;

        PhotoTouchListener() {
            touchMode = 0;
            downPoint = new PointF();
            midPoint = new PointF();
            // startSpace starts at 1.0, so the scale division has a nonzero divisor even before
            // any second finger goes down.
            startSpace = 1.0f;
        }

        public boolean onTouch(View v, MotionEvent event) {
            // Points maskImage at the touched view, so the transform is applied to the view that
            // received the event.
            maskImage = (ImageView) v;
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Stores the current transform as the starting point of the gesture. Moves are
                    // then measured from downPoint.
                    matrix.set(saveMatrix);
                    downPoint.set(event.getX(), event.getY());
                    downX = event.getX();
                    downY = event.getY();
                    touchMode = 1;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // The second finger records the starting angle and distance. Moves later
                    // compare against these values and the stored matrix.
                    angle = rotatedegree(event);
                    startSpace = space(event);
                    matrix.set(saveMatrix);
                    // The midpoint of the two fingers at pointer-down is the pivot for scaling and
                    // stays fixed for the whole pinch.
                    midPoint.set((event.getX(0) + event.getX(1)) / 2.0f, (event.getY(0) + event.getY(1)) / 2.0f);
                    touchMode = 2;
                    break;
                // Lifting any finger ends the gesture. A finger left on the screen does not resume
                // dragging until a new down event.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    touchMode = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveX = event.getX();
                    moveY = event.getY();
                    if (Math.abs(Math.abs(downX) - Math.abs(moveX)) <= 10.0f ||
                            Math.abs(Math.abs(downY) - Math.abs(moveY)) <= 10.0f) {

                    }
                    // In mode 1 the code falls through to the drag below, and in mode 2 it scales
                    // and rotates. In mode 0 it changes nothing, but saveMatrix is still
                    // reapplied.
                    if (touchMode != 1) {
                        if (touchMode != 2) {
                            break;
                        }
                        // For example, fingers that start 200 px apart and are now 300 px apart
                        // give a scale of 1.5 about the stored midpoint.
                        float space = space(event);
                        saveMatrix.set(matrix);
                        // Scaling is skipped when the fingers are 10 px or less apart. This avoids
                        // huge or unstable ratios; startSpace could also be near zero.
                        if (space > 10.0f) {
                            float scale = space / startSpace;
                            saveMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                        }
                        // The rotation is the change in angle since pointer-down, turning about
                        // the view centre rather than the finger midpoint. A start of 30° and a
                        // current 45° rotate it by 15°.
                        saveMatrix.postRotate(rotatedegree(event) - angle,
                                maskImage.getMeasuredWidth() / 2, maskImage.getMeasuredHeight() / 2);
                        break;
                    }
                    // The drag translates by the total offset from the down point. Down at
                    // (100,100) and now at (130,90) shifts it by (30,-10).
                    saveMatrix.set(matrix);
                    saveMatrix.postTranslate(event.getX() - downPoint.x, event.getY() - downPoint.y);
                    break;
            }
            // Runs after every event. setImageMatrix only changes drawing when the view's scale
            // type is MATRIX. Returning true keeps the rest of the gesture coming to this
            // listener.
            maskImage.setImageMatrix(saveMatrix);
            return true;
        }
    }


    /**
     * Gives the straight-line distance between the first two pointers, so it needs at least two. A
     * dx of 3 and a dy of 4 give 5.
     */
    float space(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt((x * x) + (y * y));
    }

    /**
     * Gives the angle of the line from pointer 1 to pointer 0, in degrees from -180 to 180. Equal
     * dx and dy give 45.
     */
    float rotatedegree(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
    }

    /**
     * Sets the filter on the shared gpuImage, and the next getBitmapWithFilterApplied call uses
     * it. "aOriginal" and any name not listed leave the previous filter in place, so the caller
     * handles position 0 itself.
     */
    private void applyEffect(String s) {
        switch (s) {
            case "aOriginal":
                break;
            case "Blue":
                gpuImage.setFilter(new GPUImageRGBFilter(1.0f, 1.0f, 1.2f));
                break;
            case "Blur":
                gpuImage.setFilter(new GPUImageGaussianBlurFilter());
                break;
            case "bVignette":
                PointF centerPoint = new PointF();
                // With eff at 2.0 both centre coordinates are 0.5. The vignette then starts at 0.1
                // and ends at 0.7, in the filter's own units.
                centerPoint.x = eff / 4;
                centerPoint.y = eff / 4;
                gpuImage.setFilter(new GPUImageVignetteFilter(centerPoint,
                        new float[]{0.3f, 0.0f, 0.0f}, 0.1f, 0.7f));
                break;
            case "Emboss":
                gpuImage.setFilter(new GPUImageEmbossFilter());
                break;
            case "Exposure":
                // With eff at 2.0 the exposure is 0.5, and the hue below is 20 degrees.
                gpuImage.setFilter(new GPUImageExposureFilter(eff / 4));
                break;
            case "Gamma":
                // The gamma is eff itself, which is 2.0 at the default.
                gpuImage.setFilter(new GPUImageGammaFilter(eff));
                break;
            case "Gray":
                gpuImage.setFilter(new GPUImageGrayscaleFilter());
                break;
            case "Green":
                gpuImage.setFilter(new GPUImageRGBFilter(1.0f, 1.2f, 1.0f));
                break;
            case "Haze":
                gpuImage.setFilter(new GPUImageHazeFilter());
                break;
            case "Hue":
                gpuImage.setFilter(new GPUImageHueFilter(eff * 10));
                break;
            case "Invert":
                gpuImage.setFilter(new GPUImageColorInvertFilter());
                break;
            case "Lookup":
                GPUImageLookupFilter lookupFilter = new GPUImageLookupFilter();
                // Decodes the lookup table resource on every selection of this filter.
                lookupFilter.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.lookup_amatorka));
                gpuImage.setFilter(lookupFilter);
                break;
            case "Mono":
                // The first argument is the monochrome intensity, 1.0, followed by the RGBA tint
                // colour.
                gpuImage.setFilter(new GPUImageMonochromeFilter(1.0f, new float[]{0.6f, 0.45f, 0.3f, 1.0f}));
                break;
            case "Red":
                // The three RGB filters each scale one channel by 1.2 and leave the other two at
                // 1.0.
                gpuImage.setFilter(new GPUImageRGBFilter(1.2f, 1.0f, 1.0f));
                break;
            case "Sepia":
                gpuImage.setFilter(new GPUImageSepiaFilter());
                break;
            case "Sharpen":
                GPUImageSharpenFilter sharpenFilter = new GPUImageSharpenFilter();
                sharpenFilter.setSharpness(2.0f);
                gpuImage.setFilter(sharpenFilter);
                break;
            case "Sketch":
                gpuImage.setFilter(new GPUImageSketchFilter());
                break;
        }
    }


    /**
     * Stretches each axis on its own, so the aspect ratio is not kept. For example, 1000×500 to
     * 500×500 gives ratioX 0.5 and ratioY 1.0. The result is always a new ARGB_8888 bitmap, the
     * source is not changed, and bitmap filtering smooths the resampling.
     */
    public static Bitmap scaleBitmap(Bitmap bm, int newWidth, int newHeight) {
        Bitmap resizedBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        float ratioX = newWidth / (float) bm.getWidth();
        float ratioY = newHeight / (float) bm.getHeight();
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, 0, 0);
        Canvas canvas = new Canvas(resizedBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bm, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return resizedBitmap;
    }

    /**
     * Clears the selected state on the frame, filter and shape buttons, then selects v. Passing
     * null leaves all three cleared.
     */
    public void selectedImage(ImageView v) {
        imFrame.setSelected(false);
        imgFilter.setSelected(false);
        imgShape.setSelected(false);
        if (v != null)
            v.setSelected(true);
    }

    public void onClick(View v) {
        switch (v.getId()) {

            // Closes the panel and opens the crop screen on top of this activity, which stays
            // open.
            case R.id.rel_cutpaste:
                albumRL.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                startActivity(new Intent(getApplicationContext(), CropImagesActivity.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;

            case R.id.rel_filterBtn:

                selectedImage(imgFilter);

                // If the panel is closed, this hides the frame and mask layers, opens the panel
                // with filter thumbnails, and shows the unfiltered photo. Binding the rows then
                // re-shows filterStoreBitmap if a filter was already chosen.
                if (albumRL.getVisibility() == View.GONE) {
                    frameImg.setVisibility(View.GONE);
                    maskImage.setVisibility(View.INVISIBLE);
                    maskRL.setVisibility(View.INVISIBLE);
                    frameboolean = false;
                    albumRL.startAnimation(slideUp);
                    albumRL.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerView.setAdapter(new Shapeadapter(getApplicationContext(), 2));
                    imageView.setImageBitmap(bitmap);
                } else {
                    albumRL.startAnimation(slideDown);
                    albumRL.setVisibility(View.GONE);

                    if (shapeboolean == true || framePanelboolean == true) {
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                frameImg.setVisibility(View.GONE);
                                maskImage.setVisibility(View.INVISIBLE);
                                maskRL.setVisibility(View.INVISIBLE);
                                frameboolean = false;
                                albumRL.startAnimation(slideUp);
                                albumRL.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.VISIBLE);
                                recyclerView.setAdapter(new Shapeadapter(getApplicationContext(), 2));
                                imageView.setImageBitmap(bitmap);
                            }
                        }, 200);
                    }
                }

                // Marks filter as the last panel opened, whichever branch ran.
                framePanelboolean = false;
                filterboolean = true;
                shapeboolean = false;
                break;

            case R.id.rel_frame:

                selectedImage(imFrame);

                // Shows an empty frame layer above the photo and removes the mask layer from
                // layout. frameImg is cleared here, and rows bound later set it again when
                // framePosition is not 0.
                if (albumRL.getVisibility() == View.GONE) {
                    frameboolean = true;
                    maskImage.setVisibility(View.INVISIBLE);
                    maskRL.setVisibility(View.GONE);
                    albumRL.startAnimation(slideUp);
                    albumRL.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    frameImg.setVisibility(View.VISIBLE);
                    recyclerView.setAdapter(new Shapeadapter(getApplicationContext(), 3));
                    frameImg.setImageBitmap(null);
                } else {
                    albumRL.startAnimation(slideDown);
                    albumRL.setVisibility(View.GONE);
                    // Works like the filter case: the frame panel reopens after 200 ms only when
                    // another tool's panel was the one open.
                    if (shapeboolean == true || filterboolean == true) {
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                frameboolean = true;
                                maskImage.setVisibility(View.INVISIBLE);
                                maskRL.setVisibility(View.GONE);
                                albumRL.startAnimation(slideUp);
                                albumRL.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.VISIBLE);
                                frameImg.setVisibility(View.VISIBLE);
                                recyclerView.setAdapter(new Shapeadapter(getApplicationContext(), 3));
                                frameImg.setImageBitmap(null);
                            }
                        }, 200);
                    }
                }
                framePanelboolean = true;
                filterboolean = false;
                shapeboolean = false;
                break;


            // Cancel throws away any result and finishes without a broadcast, so Const.sendbitmap
            // is left as it was.
            case R.id.rel_no:
                myBitmap = null;
                finish();
                break;


            case R.id.rel_shape:

                selectedImage(imgShape);
                // Each time the shape tool opens, the selected shape goes back to the first entry.
                shapePosition = 0;
                if (albumRL.getVisibility() == View.GONE) {
                    // After 100 ms, this sizes mainRL to imageView's current width and height,
                    // centred, shows the mask layer, and resets the mask to shape_0. The transform
                    // in saveMatrix is kept.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            frameboolean = false;
                            frameImg.setVisibility(View.GONE);
                            albumRL.startAnimation(slideUp);
                            albumRL.setVisibility(View.VISIBLE);
                            maskRL.setVisibility(View.VISIBLE);
                            maskImage.setVisibility(View.VISIBLE);
                            int Swidth = imageView.getWidth();
                            int Sheight = imageView.getHeight();
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Swidth, Sheight);
                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            mainRL.setLayoutParams(layoutParams);

                            maskBitmap = Const.getbitmapfromasset(getApplicationContext(), "shape_original/shape_0.png");
                            maskImage.setImageBitmap(maskBitmap);
                            recyclerView.setVisibility(View.VISIBLE);
                            recyclerView.setAdapter(new Shapeadapter(getApplicationContext(), 1));
                        }

                    }, 100);
                } else {
                    albumRL.startAnimation(slideDown);
                    albumRL.setVisibility(View.GONE);

                    // Works like the filter and frame cases but waits 300 ms. It reopens only when
                    // the filter or frame panel was the one open.
                    if (filterboolean == true || framePanelboolean == true) {
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                frameboolean = false;
                                frameImg.setVisibility(View.GONE);
                                albumRL.startAnimation(slideUp);
                                albumRL.setVisibility(View.VISIBLE);
                                maskRL.setVisibility(View.VISIBLE);
                                maskImage.setVisibility(View.VISIBLE);
                                int Swidth = imageView.getWidth();
                                int Sheight = imageView.getHeight();
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Swidth, Sheight);
                                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                mainRL.setLayoutParams(layoutParams);

                                maskBitmap = Const.getbitmapfromasset(getApplicationContext(), "shape_original/shape_0.png");
                                maskImage.setImageBitmap(maskBitmap);
                                recyclerView.setVisibility(View.VISIBLE);
                                recyclerView.setAdapter(new Shapeadapter(getApplicationContext(), 1));
                            }
                        }, 300);
                    }
                }

                framePanelboolean = false;
                filterboolean = false;
                shapeboolean = true;
                break;

            // Confirm hides the toolbar and list, then builds the result by one of three paths:
            // frame overlay, shape mask, or the photo as shown.
            case R.id.rel_yes:
                imageView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                albumRL.setVisibility(View.GONE);
                imgCutpast.setVisibility(View.GONE);
                imgShape.setVisibility(View.GONE);
                imFrame.setVisibility(View.GONE);
                imgYes.setVisibility(View.GONE);
                imgNo.setVisibility(View.GONE);
                imgFilter.setVisibility(View.GONE);
                // If the frame layer is empty, myBitmap is not set here and frameboolean stays
                // true. The Const.fromgalary branch then falls back to bitmap when myBitmap is
                // null.
                if (frameboolean == true) {
                    // the frame view is empty when "no frame" was chosen
                    if (frameImg.getDrawable() != null
                            && ((BitmapDrawable) frameImg.getDrawable()).getBitmap() != null) {
                        myBitmap = overlay(((BitmapDrawable) imageView.getDrawable()).getBitmap(),
                                ((BitmapDrawable) frameImg.getDrawable()).getBitmap());
                        frameboolean = false;
                    }
                } else {
                    // The shape path first snapshots the mask layer. It then stretches the photo
                    // on display to the snapshot size, for example 2000×1500 to 1080×1200, and
                    // keeps photo pixels only where the snapshot has alpha. TrimBitmap is applied
                    // to that result. The scaled photo and the untrimmed mask are recycled once
                    // used.
                    if (maskImage.getVisibility() == View.VISIBLE) {
                        maskBitmap = Maskcopy();
                        Bitmap bmp = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                        Bitmap scaledPhoto = scaleBitmap(bmp, maskBitmap.getWidth(), maskBitmap.getHeight());
                        Bitmap mask = makemask(scaledPhoto, maskBitmap);
                        scaledPhoto.recycle();
                        myBitmap = Const.TrimBitmap(mask);
                        mask.recycle();
                    } else {
                        // With no frame or mask, the result is whatever imageView shows, filtered
                        // or not.
                        myBitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                    }
                }
                // When Const.fromgalary is set, it is cleared, a "fromedit" broadcast is sent, and
                // the result goes into Const.sendbitmap, falling back to the source photo when
                // myBitmap is null. Otherwise the activity finishes and myBitmap keeps the result
                // in the static field.
                if (Const.fromgalary) {
                    Const.fromgalary = false;
                    Intent intent = new Intent();
                    intent.setAction("fromedit");
                    sendBroadcast(intent);
                    if (myBitmap == null) {
                        Const.sendbitmap = bitmap;
                    } else {
                        Const.sendbitmap = myBitmap;
                    }
                    myBitmap = null;
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else {
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
                break;
        }
    }

    /**
     * Draws maskRL, including the mask image at its current transform, into a bitmap of maskRL's
     * current size. createBitmap throws IllegalArgumentException if maskRL has zero width or
     * height.
     */
    public final Bitmap Maskcopy() {
        Bitmap bitmap = Bitmap.createBitmap(maskRL.getWidth(), maskRL.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        maskRL.draw(c);
        try {
            // Also writes the snapshot as a PNG to the temp file. A missing file is only logged,
            // so the returned bitmap is unaffected.
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Draws the photo at the origin without scaling, then draws the mask with DST_IN. This keeps
     * each photo pixel scaled by the mask's alpha there: alpha 0 becomes transparent, 255 leaves
     * the pixel unchanged, and 128 halves it. The output has the mask's size, so the caller scales
     * the photo to match first.
     */
    public Bitmap makemask(Bitmap toTransform, Bitmap mask) {
        Bitmap masked = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(masked);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(toTransform, 0, 0, null);
        canvas.drawBitmap(mask, 0, 0, paint);
        paint.setXfermode(null);
        return masked;
    }

    /**
     * Resizes through a scaling matrix. A 500×500 frame sized to a 1000×750 photo gives scales of
     * 2.0 and 1.5. The input is recycled, so after this call frameBitmap refers to a recycled
     * bitmap, and callers load the frame from assets again each time.
     */
    private Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
        bm.recycle();
        return resizedBitmap;
    }

    /**
     * Copies bmp1 and draws bmp2 over it at the origin without scaling. The result has bmp1's size
     * and config, so bmp2 lines up only when it was already resized to match.
     */
    public Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        Paint paint = new Paint();
        canvas.drawBitmap(bmp1, new Matrix(), null);
        canvas.drawBitmap(bmp2, 0, 0, paint);
        return bmOverlay;

    }

    /**
     * Thumbnail list for the three tools: mode 1 uses shape thumbnails, 2 filter thumbnails and 3
     * frame thumbnails. Any other mode leaves images null.
     */
    public class Shapeadapter extends RecyclerView.Adapter<Shapeadapter.MyViewHolder> {

        String images[];
        Context context;
        int mode;

        public Shapeadapter(Context context, int mode) {
            this.context = context;
            if (mode == 1) {
                images = shapeThumb;
            } else if (mode == 2) {
                images = filterThumb;
            } else if (mode == 3) {
                images = frameThumb;
            }
            this.mode = mode;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;
            public LinearLayout loutSelectedFrame;

            public MyViewHolder(View v) {
                super(v);
                // Each row has a thumbnail image and a selection outline layout.
                imageView = (ImageView) v.findViewById(R.id.shapeimages);
                loutSelectedFrame = (LinearLayout) v.findViewById(R.id.loutSelectedFrame);
            }
        }

        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates one thumbnail row without attaching it, since RecyclerView attaches it
            // later.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.shap_photo_item, parent, false);
            return new MyViewHolder(itemView);
        }

        /**
         * Each row opens its thumbnail from the asset folder for the current mode, by position,
         * and shows the outline only on the selected index for that mode.
         */
        public void onBindViewHolder(MyViewHolder view, final int position) {

            InputStream inputstream = null;

            // Clears any background left on a recycled row.
            view.imageView.setBackgroundResource(0);

            if (mode == 1) {
                try {
                    inputstream = context.getAssets().open("shape_thumb/" + shapeThumb[position]);
                    if (position == shapePosition) {
                        view.loutSelectedFrame.setVisibility(View.VISIBLE);
                    } else {
                        view.loutSelectedFrame.setVisibility(View.GONE);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (mode == 2) {
                try {
                    inputstream = context.getAssets().open("filter_thumb/" + filterThumb[position]);
                    // Each filter-mode bind puts the stored filtered photo back on the main view,
                    // which undoes the filter button showing the unfiltered source.
                    if (filterStoreBitmap != null) {
                        imageView.setImageBitmap(filterStoreBitmap);
                    }
                    if (position == filterPosition) {
                        view.loutSelectedFrame.setVisibility(View.VISIBLE);
                    } else {
                        view.loutSelectedFrame.setVisibility(View.GONE);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (mode == 3) {
                try {
                    inputstream = context.getAssets().open("frame_thumb/" + frameThumb[position]);
                    // frameOriginal and frameThumb are indexed by the same positions, so both
                    // asset folders must list matching entries in the same order.
                    // Every bind in frame mode reloads and resizes the frame at framePosition, not
                    // at this row's position, so binding any row re-applies the frame that is
                    // currently selected. "No frame" at 0 leaves the frame view empty.
                    if (framePosition != 0) {
                        frameBitmap = Const.getbitmapfromasset(getApplicationContext(), "frame_original/" + frameOriginal[framePosition]);
                        frameImg.setImageBitmap(getResizedBitmap(frameBitmap, bitmap.getWidth(), bitmap.getHeight()));
                    }
                    if (position == framePosition) {
                        view.loutSelectedFrame.setVisibility(View.VISIBLE);
                    } else {
                        view.loutSelectedFrame.setVisibility(View.GONE);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // If opening the asset failed, the stream is null and decodeStream returns null, so
            // the row shows no image.
            view.imageView.setImageBitmap(BitmapFactory.decodeStream(inputstream));
            if (inputstream != null) {
                try {
                    inputstream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The listener captures this row's position as it was at bind time.
            view.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Scrolls one step so a neighbour comes into view. Tapping the first or second
                    // visible row scrolls toward the previous row, except at row 0. Tapping the
                    // last or second-to-last scrolls toward the next row. With rows 3 to 7
                    // visible, tapping 3 brings 2 into view.
                    int startPosition = horizontalLayoutManagaer.findFirstVisibleItemPosition();
                    int endPosition = horizontalLayoutManagaer.findLastVisibleItemPosition();

                    if (position == startPosition || position == startPosition + 1) {
                        if (position != 0) {
                            recyclerView.smoothScrollToPosition(position - 1);
                        }
                    } else if (position == endPosition || position == endPosition - 1) {
                        recyclerView.smoothScrollToPosition(position + 1);
                    }

                    // Picking a shape restores the filtered photo or the original on the main view
                    // and loads the full-size shape for this row as the new mask.
                    if (mode == 1) {
                        shapePosition = position;
                        if (filterStoreBitmap == null) {
                            imageView.setImageBitmap(bitmap);
                        } else {
                            imageView.setImageBitmap(filterStoreBitmap);
                        }
                        maskBitmap = Const.getbitmapfromasset(getApplicationContext(), "shape_original/" + shapeOriginal[position]);
                        maskImage.setImageBitmap(maskBitmap);

                    } else if (mode == 2) {
                        filterPosition = position;
                        if (position == 0) {
                            filterStoreBitmap = null;
                            imageView.setImageBitmap(bitmap);
                        } else {
                            applyEffect(filterName[position]);
                            filterStoreBitmap = gpuImage.getBitmapWithFilterApplied(bitmap);
                            imageView.setImageBitmap(gpuImage.getBitmapWithFilterApplied(bitmap));
                        }
                    } else if (mode == 3) {
                        framePosition = position;
                        if (filterStoreBitmap == null) {
                            imageView.setImageBitmap(bitmap);
                        } else {
                            imageView.setImageBitmap(filterStoreBitmap);
                        }
                        if (position == 0) {
                            frameImg.setImageBitmap(null);
                        } else {
                            frameBitmap = Const.getbitmapfromasset(getApplicationContext(), "frame_original/" + frameOriginal[position]);
                            frameImg.setImageBitmap(getResizedBitmap(frameBitmap, bitmap.getWidth(), bitmap.getHeight()));
                        }
                    }
                    // Rebinds every row so the outline moves. In frame mode, each bind also
                    // reloads the selected frame.
                    notifyDataSetChanged();
                }
            });
        }

        public int getItemCount() {
            // Returns the length of the asset list chosen for this mode.
            return images.length;
        }


    }
}
