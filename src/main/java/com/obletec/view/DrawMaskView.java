/*
 * Shows a local image scaled to fit inside a padded area at the centre of the view, and lets the
 * user draw or erase strokes on a transparent mask the same size as the scaled image. setImgUris
 * builds the scaled image and the mask, and it relies on onMeasure having already set viewWidth
 * and viewHeight. onTouchEvent turns each finger move into one short segment in image coordinates.
 * onDraw then bakes that segment into the mask and paints the image, the mask and the margins.
 * getCropBitmap flattens the mask onto the image.
 */
package com.obletec.view;

import app.crop.DensityUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class DrawMaskView extends View {

    public Paint strokePaint;
    public Paint bgPaint;
    public int viewWidth;
    public int viewHeight;

    public String strokeColor = "#ffffff";
    public Bitmap originalBitmap;
    public Bitmap cropBitmap;
    //蒙层图层
    public Bitmap maskBitmap;
    /**
     * Exists only after an image is loaded; onDraw returns early while it is null.
     */
    public Canvas maskCanvas;
    //图片的四周边距
    public int padding;

    public int lastX;
    public int lastY;
    public Path drawPath;

    public DrawMaskView(Context context) {
        this(context, null);
    }

    public DrawMaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaints();
    }


    public final void initPaints() {
        bgPaint = new Paint();
        bgPaint.setColor(Color.parseColor("#f5f5f5"));
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);


        strokePaint = new Paint();
        strokePaint.setColor(Color.parseColor(strokeColor));
        // Default stroke is 1dp wide, converted to pixels for the screen density.
        strokePaint.setStrokeWidth(DensityUtil.dp2px(getContext(), 1));
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.MITER);
        //上下左右留出padding
        padding = DensityUtil.dp2px(getContext(), 10);
        DensityUtil.dp2px(getContext(), 10);
    }


    /**
     * Afterwards onDraw draws nothing and getCropBitmap returns null, because both check
     * cropBitmap first.
     */
    public void recycleBitmaps() {
        if (cropBitmap != null) {
            cropBitmap.recycle();
            cropBitmap = null;
        }

        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }

        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
    }

    /**
     * Draws the mask onto cropBitmap in place and returns that same bitmap, so every call merges
     * the strokes into it again. Null while no image is loaded.
     */
    public Bitmap getCropBitmap() {
        if (cropBitmap == null) return null;
        Canvas canvas = new Canvas(cropBitmap);

        // bgPaint has no xfermode, so the mask is drawn over the image, and transparent mask
        // pixels leave the image unchanged.
        canvas.drawBitmap(maskBitmap, 0, 0, bgPaint);

        return cropBitmap;
    }

    @Override
    public void onDraw(Canvas canvas1) {
        super.onDraw(canvas1);

        if (cropBitmap == null) {
            return;
        }

        //用户手指绘制部分不能被遮盖
        if (null == maskCanvas) return;
        if (drawPath == null) {
            drawPath = new Path();
        }
        // Draws only the latest segment onto the mask; earlier segments are already stored in
        // maskBitmap. Under erase mode this clears mask pixels instead of painting them.
        maskCanvas.drawPath(drawPath, strokePaint);


        //裁剪画布（裁剪图片）
        canvas1.drawBitmap(cropBitmap, viewWidth / 2 - cropBitmap.getWidth() / 2,
                viewHeight / 2 - cropBitmap.getHeight() / 2, bgPaint);

        // The mask uses the same offset as the image, so mask pixel (0,0) sits on the image's
        // top-left corner.
        canvas1.drawBitmap(maskBitmap, viewWidth / 2 - cropBitmap.getWidth() / 2,
                viewHeight / 2 - cropBitmap.getHeight() / 2, bgPaint);


        // Fills the four margins around the image with the background colour. For example, with
        // viewWidth 1080 and an image 1020 wide, rect2 spans x 0–30 and rect3 spans x 1050–1080.
        Rect rect1 = new Rect(0, 0, viewWidth, viewHeight / 2 - cropBitmap.getHeight() / 2);
        Rect rect2 = new Rect(0, 0, viewWidth / 2 - cropBitmap.getWidth() / 2, viewHeight);
        Rect rect3 = new Rect(viewWidth / 2 - cropBitmap.getWidth() / 2 + cropBitmap.getWidth(), 0, viewWidth, viewHeight);
        Rect rect4 = new Rect(0, viewHeight / 2 - cropBitmap.getHeight() / 2 + cropBitmap.getHeight(), viewWidth, viewHeight);

        canvas1.drawRect(rect1, bgPaint);
        canvas1.drawRect(rect2, bgPaint);
        canvas1.drawRect(rect3, bgPaint);
        canvas1.drawRect(rect4, bgPaint);


    }

    public void setImgUris(String imgUri) {

        Log.e("123:。。。", "width:" + viewWidth + "===height:" + viewHeight);
        originalBitmap = BitmapFactory.decodeFile(imgUri);
        // A missing, unreadable or non-image file leaves the view empty.
        if (originalBitmap == null) return;
        int width = originalBitmap.getWidth();
        int height = originalBitmap.getHeight();
        // Takes the smaller ratio so the whole image fits inside the padded area. For example, a
        // 1080x1920 view with 30px padding and a 2000x3000 image gives min(1020/2000, 1860/3000) =
        // 0.51, so the result is 1020x1530.
        double scale = Math.min((viewWidth - (padding * 2)) * 1.0 / width,
                (viewHeight - padding * 2) * 1.0 / height);
        // The mutable ARGB_8888 copy is required because getCropBitmap draws onto cropBitmap
        // through a Canvas.
        cropBitmap = Bitmap.createScaledBitmap(originalBitmap, (int) (width * scale), (int) (height * scale), true).copy(Bitmap.Config.ARGB_8888, true);

        //移动至画布中央
        int top = viewHeight / 2 - cropBitmap.getHeight() / 2;
        int left = viewWidth / 2 - cropBitmap.getWidth() / 2;
        maskCanvas = new Canvas();
        // The mask matches the scaled image's size, so stroke coordinates relative to the image
        // map one-to-one onto the mask.
        maskBitmap = Bitmap.createBitmap(cropBitmap.getWidth(), cropBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        maskCanvas.setBitmap(maskBitmap);
        invalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Takes the sizes straight from the specs whatever the measure mode is; setImgUris and
        // onDraw use them for centring.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // A press only records the start point; drawing begins on the first move.
                lastX = x;
                lastY = y;


                break;
            case MotionEvent.ACTION_MOVE:

                // no image loaded yet, nothing to draw on
                if (cropBitmap == null) {
                    break;
                }

                // A fresh path for each move holds a single segment, so onDraw never redraws
                // segments already baked into the mask.
                drawPath = new Path();

                // Subtracting the image's top-left offset turns view coordinates into mask
                // coordinates.
                drawPath.moveTo(lastX - (viewWidth / 2 - cropBitmap.getWidth() / 2),
                        lastY - (viewHeight / 2 - cropBitmap.getHeight() / 2));
                drawPath.lineTo(x - (viewWidth / 2 - cropBitmap.getWidth() / 2),
                        y - (viewHeight / 2 - cropBitmap.getHeight() / 2));


                lastX = x;
                lastY = y;
                invalidate();

                break;
            case MotionEvent.ACTION_UP:

                break;
        }
        // Consuming the event keeps the following move events coming to this view.
        return true;
    }


    public void setStrokeWidth(int strokeWidth) {
        // The value is in dp and is converted to pixels.
        strokePaint.setStrokeWidth(DensityUtil.dp2px(getContext(), strokeWidth));
    }

    public void setStrokeColor(String strokeColor) {
        this.strokeColor = strokeColor;
        strokePaint.setColor(Color.parseColor(strokeColor));
    }


    public void enableEraseMode() {
        // DST_OUT removes mask pixels wherever the stroke passes, whatever the stroke colour is.
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    public void enableDrawMode() {
        strokePaint.setColor(Color.parseColor(strokeColor));
        strokePaint.setXfermode(null);
    }
}
