/*
 * Shows an image loaded from a file path, scaled to fit the view less a padding margin and
 * centered, with one text label drawn over it. The label sits in a rounded box with a scale handle
 * at one corner and a delete handle mirrored through the label center. A touch-down picks a mode
 * by hit-testing those handles or the box, and move events then drag the label or resize and
 * rotate it. All drawing, touch handling and getCropBitmap share the label center, rotation, text
 * size and handle rectangles. onMeasure must run before setImgUris, and reset clears the box so
 * the next onDraw rebuilds it around the current center.
 */
package com.obletec.view;

import app.crop.DensityUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.xy.camera.firstrepair.R;

import java.util.ArrayList;

public class StickerView extends View {
    public Paint borderPaint; 
    /**
     * Draws the image and both icons, and with its fill style also paints the bands outside the
     * image at the end of onDraw.
     */
    public Paint bitmapPaint; 
    public Paint textPaint;

    /**
     * Scaled mutable copy of sourceBitmap; getCropBitmap draws the text straight into it.
     */
    public Bitmap mainBitmap; 
    public int viewWidth, viewHeight;
    public int downX, downY;

    public Rect scaleRect;
    /**
     * startRect is the box at the start of a scale gesture; because the move steps assign a new
     * RectF to textRect rather than changing it, startRect stays fixed for the whole gesture.
     */
    public RectF textRect, startRect; 
    public Rect deleteRect;

    public Bitmap deleteIcon, scaleIcon;

    /**
     * Degrees about (centerX, centerY), applied to the box and text only, not to the image.
     */
    public int rotation = 0; 

    public int padding; 

    /**
     * View coordinates of the centered image, set in setImgUris and used only to seed the label
     * center.
     */
    public int imageLeft, imageTop, imageRight, imageBottom;

    /**
     * Label center in view coordinates; it stays (0, 0) until an image loads, and later loads keep
     * any center already set.
     */
    public int centerX, centerY;

    public int textSize;    
    /**
     * Default box height; reset and initPaints set it to 50dp and derive textSize as half of it.
     */
    public int textHeight; 
    public int startTextSize;

    /**
     * Half the side of the scale handle while a scale gesture places it under the finger.
     */
    public int handleRadius = 0; 

    /**
     * Extra pixels around each handle that still count as a hit.
     */
    private static final int MOVE_CLICK_OFFSET = 20; 
    private static final int MODE_NONE = 0;
    private static final int MODE_SCALE = 1;
    private static final int MODE_DELETE = 2;
    private static final int MODE_MOVE = 3;
    public int touchMode = MODE_NONE;


    /**
     * Half the box diagonal when a scale gesture starts; for a 200 by 50 box this is sqrt(100² +
     * 25²), about 103.1.
     */
    public double initialDiagonal = 0;
    public Bitmap sourceBitmap;
    public String text = "";
    public String textColor = "#ffffff";
    public Bitmap tempBitmap;
    public ArrayList<Bitmap> bitmapList;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }   

    public void setEditType(int editType) {
    }

    /**
     * Call after measuring. With viewWidth or viewHeight still 0 the scaled size is not positive,
     * which createScaledBitmap rejects. A path that does not decode keeps the image shown.
     */
    public void setImgUris(String data) {
        Log.e("123:。。。", "width:" + viewWidth + "===height:" + viewHeight);
        sourceBitmap = BitmapFactory.decodeFile(data);
        if (sourceBitmap == null) return;
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();
        // Picks the smaller fit ratio so both sides fit, and it can also enlarge small images.
        // With a 1080 by 1920 view, 30px padding and a 2000 by 1000 image: min(1020/2000,
        // 1860/1000) = 0.51, giving 1020 by 510.
        double rate = Math.min((viewWidth - padding * 2) * 1.0 / width, (viewHeight - padding * 2) * 1.0 / height);
        width *= rate;
        height *= rate;
        // The copy is mutable, which getCropBitmap needs to open a Canvas on it.
        mainBitmap = Bitmap.createScaledBitmap(sourceBitmap, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        imageTop = viewHeight / 2 - mainBitmap.getHeight() / 2;
        imageBottom = viewHeight / 2 + mainBitmap.getHeight() / 2;
        imageLeft = viewWidth / 2 - mainBitmap.getWidth() / 2;
        imageRight = viewWidth / 2 + mainBitmap.getWidth() / 2;
        if (centerX == 0 && centerY == 0) {
            centerX = imageLeft + (imageRight - imageLeft) / 2;
            centerY = imageTop + (imageBottom - imageTop) / 2;
        }
        invalidate();
    }

    public void setText(String text) {
        // Reapplies the stored color, then reset drops the old box so onDraw sizes a new one to
        // this text.
        textPaint.setColor(Color.parseColor(textColor));
        this.text = text;
        reset();
        invalidate();
    }
    
    public String getText(){
    	return text;
    }

    public void setTextColor(String color) {
        // Color.parseColor throws IllegalArgumentException for an unknown string, before the
        // stored color changes.
        textPaint.setColor(Color.parseColor(color)); 
        this.textColor = color;
        invalidate();
    }

    public void clearText() {
    	// With empty text onDraw stops after the image, so no box, handles or outer bands are
    	// drawn.
    	text = "";
        reset();
        invalidate();
    }

    /**
     * Draws the text into mainBitmap itself and returns that bitmap, so each call adds the text to
     * the image again. Null while no image is loaded.
     */
    public Bitmap getCropBitmap() { 
        if (mainBitmap == null) return null;
        Canvas cv = new Canvas(mainBitmap); 
        cv.save();

        // map view coordinates onto the centered bitmap
        int dx = viewWidth / 2 - mainBitmap.getWidth() / 2; 
        int dy = viewHeight / 2 - mainBitmap.getHeight() / 2;
        // Converts the view-space center to bitmap space by subtracting the image offset, so
        // rotation pivots where the label appears on screen.
        cv.rotate(rotation, centerX - dx, centerY - dy); 

        textPaint.setTextSize(textSize); 
        Paint.FontMetrics fm = textPaint.getFontMetrics(); 
        // Centers the glyphs vertically on the label center; with top -30 and bottom 8 the
        // baseline lands 11px below it.
        int baseLineY = (int) (centerY - dy - fm.top / 2 - fm.bottom / 2);

        cv.drawText(text, centerX - dx, baseLineY, textPaint);

        cv.restore(); 

        return mainBitmap;
    }

    public void recycleBitmaps() {
        if (tempBitmap != null) {
        	tempBitmap.recycle();
        	tempBitmap = null;
        }
        if (mainBitmap != null) {
        	mainBitmap.recycle();
        	mainBitmap = null;
        }
        if (sourceBitmap != null) {
        	sourceBitmap.recycle();
        	sourceBitmap = null;
        }
        if (bitmapList != null) {
            bitmapList.clear();
            bitmapList = null;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);      
        if (mainBitmap != null) {
            canvas.drawBitmap(mainBitmap, (viewWidth / 2 - mainBitmap.getWidth() / 2), (viewHeight / 2 - mainBitmap.getHeight() / 2), bitmapPaint); 
        }     
        if (text == null || text.isEmpty()) {
            return;
        }

        canvas.save(); 
        // Only the box and text below are rotated; the handles are drawn after restore in
        // unrotated space.
        canvas.rotate(rotation, centerX, centerY);

        textPaint.setTextSize(textSize); 
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        int textWidth = bounds.width();
        int textHeight = bounds.height();

        if (textRect == null) { 
            // Width is the measured text plus 25dp each side, but height uses the textHeight
            // field, which the local of the same name shadows, not the glyph bounds.
            textRect = new RectF(centerX - textWidth / 2 - DensityUtil.dp2px(getContext(), 25), centerY - this.textHeight / 2, 
                centerX + textWidth / 2 + DensityUtil.dp2px(getContext(), 25), centerY + this.textHeight / 2);
        }        
        canvas.drawRoundRect(textRect, DensityUtil.dp2px(getContext(), 4), DensityUtil.dp2px(getContext(), 4), borderPaint); 
        Paint.FontMetrics fm = textPaint.getFontMetrics(); 
        // Same vertical centering as getCropBitmap, but from the box center.
        int baseLineY = (int) (textRect.centerY() - fm.top / 2 - fm.bottom / 2);
        canvas.drawText(text, textRect.centerX(), baseLineY, textPaint); 

        canvas.restore(); 

        Rect src = new Rect(0, 0, scaleIcon.getWidth(), scaleIcon.getHeight()); 
        if (scaleRect == null) {
            // A 20dp square centered on the box's bottom-right corner, built only once after each
            // reset; scale gestures move it afterwards.
            scaleRect = new Rect((int) (textRect.right - DensityUtil.dp2px(getContext(), 10)), (int) (textRect.bottom - DensityUtil.dp2px(getContext(), 10)), (int) (textRect.right + DensityUtil.dp2px(getContext(), 10)), (int) (textRect.bottom + DensityUtil.dp2px(getContext(), 10)));
        }
        canvas.drawBitmap(scaleIcon, src, scaleRect, bitmapPaint);

        double initScaleDistance = Math.sqrt((textRect.right / 2 - textRect.left / 2) * (textRect.right / 2 - textRect.left / 2) + (textRect.bottom / 2 - textRect.top / 2) * (textRect.bottom / 2 - textRect.top / 2)); 
        src = new Rect(0, 0, deleteIcon.getWidth(), deleteIcon.getHeight());     
        // Rebuilt on every draw, so the delete handle follows the scale handle.
        int deleteX = computeDeleteHandleX(textRect, scaleRect);
        int deleteY = computeDeleteHandleY(textRect, scaleRect); 
        deleteRect = new Rect(deleteX - DensityUtil.dp2px(getContext(), 10), deleteY - DensityUtil.dp2px(getContext(), 10), deleteX + DensityUtil.dp2px(getContext(), 10), deleteY + DensityUtil.dp2px(getContext(), 10));
        canvas.drawBitmap(deleteIcon, src, deleteRect, bitmapPaint);

        // cover everything outside the image
        if (mainBitmap == null) return;
        // These four bands overlap at the corners and are painted last, so they hide any part of
        // the label or handles outside the image.
        Rect bitTopRect = new Rect(0, 0, viewWidth, viewHeight / 2 - mainBitmap.getHeight() / 2); 
        Rect bitLeftRect = new Rect(0, 0, viewWidth / 2 - mainBitmap.getWidth() / 2, viewHeight); 
        Rect bitRightRect = new Rect(viewWidth / 2 - mainBitmap.getWidth() / 2 + mainBitmap.getWidth(), 0, viewWidth, viewHeight); 
        Rect bitBottomRect = new Rect(0, viewHeight / 2 - mainBitmap.getHeight() / 2 + mainBitmap.getHeight(), viewWidth, viewHeight); 
        canvas.drawRect(bitTopRect, bitmapPaint); 
        canvas.drawRect(bitLeftRect, bitmapPaint); 
        canvas.drawRect(bitRightRect, bitmapPaint); 
        canvas.drawRect(bitBottomRect, bitmapPaint); 
    }

    // mirrors the scale handle through the text center
    public final int computeDeleteHandleX(RectF textRect, Rect scaleRect) { 
        int deleteX = 0; 
        // Both branches reduce to 2*centerX - (scaleRect.left + 10dp), the mirror of the handle's
        // center when it is 20dp wide; with centerX 500, left 590 and 10dp = 30px, the result is
        // 380.
        if (scaleRect.left > centerX) { 
            deleteX = centerX - (scaleRect.left + DensityUtil.dp2px(getContext(), 10) - centerX);
        } else { 
            deleteX = centerX + (centerX - DensityUtil.dp2px(getContext(), 10) - scaleRect.left);
        }
        return deleteX;
    }

    public final int computeDeleteHandleY(RectF textRect, Rect scaleRect) { 
        int deleteY = 0; 
        // As with x, both branches give 2*centerY - (scaleRect.top + 10dp).
        if (scaleRect.top > centerY) { 
            deleteY = centerY - (scaleRect.top + DensityUtil.dp2px(getContext(), 10) - centerY);
        } else { 
            deleteY = centerY + (centerY - scaleRect.top - DensityUtil.dp2px(getContext(), 10));
        }
        return deleteY;
    }
  
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The only place the view size is recorded; setImgUris and every drawing offset depend on
        // it.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN: 
            // Until onDraw has built the box and handles there is nothing to hit, so the event is
            // consumed with no mode chosen.
            if (scaleRect == null || textRect == null) {
                return true;
            }
            downX = x; 
            downY = y; 
            touchMode = MODE_NONE; 
            if ((x > scaleRect.left - MOVE_CLICK_OFFSET && x < scaleRect.right + MOVE_CLICK_OFFSET) 
                && (y > scaleRect.top - MOVE_CLICK_OFFSET && y < scaleRect.bottom + MOVE_CLICK_OFFSET)) { 
                touchMode = MODE_SCALE;
                // Same half-diagonal formula as initialDiagonal's example; scaling later divides
                // by it.
                initialDiagonal = Math.sqrt((textRect.right / 2 - textRect.left / 2) * (textRect.right / 2 - textRect.left / 2) 
                        + (textRect.bottom / 2 - textRect.top / 2) * (textRect.bottom / 2 - textRect.top / 2));
                startRect = textRect; 
                startTextSize = textSize;
                break; 
            }
            // Deleting acts on touch-down itself; the later move steps do nothing in this mode.
            if ((downX > deleteRect.left - MOVE_CLICK_OFFSET && downX < deleteRect.right + MOVE_CLICK_OFFSET) 
                && (downY > deleteRect.top - MOVE_CLICK_OFFSET && downY < deleteRect.bottom + MOVE_CLICK_OFFSET)) { 
                touchMode = MODE_DELETE;
                text = "";
                reset();
                invalidate();
                break; 
            } 

            // The move target is a square as tall as the box around the center, not the full box
            // width; a 150px tall box accepts x within centerX ± 75.
            if ((downY > textRect.top && downY < textRect.bottom) 
                && (downX > centerX - (textRect.bottom - textRect.top) / 2 && downX < centerX + (textRect.bottom - textRect.top) / 2)) { 
                touchMode = MODE_MOVE;
            }
            break;

        case MotionEvent.ACTION_MOVE:
            switch (touchMode) {
                case MODE_DELETE: 
                    break;
                case MODE_MOVE: 
                    x = (int) event.getX();
                    y = (int) event.getY();
                    // The delta is measured from the center, so the label's center snaps to the
                    // finger, and both rectangles shift by the same amount to stay around it.
                    int dX = x - centerX; 
                    int dY = y - centerY;

                    centerX += dX; 
                    centerY += dY;

                textRect = new RectF(textRect.left + dX, textRect.top + dY, 
                        textRect.right + dX, textRect.bottom + dY);
                scaleRect = new Rect(scaleRect.left + dX, scaleRect.top + dY,
                        scaleRect.right + dX, scaleRect.bottom + dY);

                invalidate();
                break;
            
            case MODE_SCALE:
                x = (int) event.getX();
                y = (int) event.getY();
                // The finger's distance from the center over initialDiagonal is the scale ratio r
                // used for the box and text size.
                double currentScaleDistance = Math.sqrt((x - centerX) * (x - centerX) + (y - centerY) * (y - centerY)); 

                // With a start half-width of 100, half-height of 50 and the finger 223.6px from
                // the center, r is 2, so the halves become 200 and 100.
                int halfDiagonalX = (int) ((startRect.right - centerX) * currentScaleDistance / initialDiagonal);
                int halfDiagonalY = (int) ((startRect.bottom - centerY) * currentScaleDistance / initialDiagonal);

                // Angle at the center between the scaled but unrotated corner and the finger,
                // between 0 and 180 degrees.
                int angle = (int) computeAngle(centerX + halfDiagonalX, centerY + halfDiagonalY, x, y);

                int newTextSize = (int) (startTextSize * currentScaleDistance / initialDiagonal);
                // Below 8dp the move step is dropped before any state changes, so the box, handle
                // and rotation stay as they were.
                if (newTextSize < DensityUtil.dp2px(getContext(), 8)) { 
                    return true;
                }
                textSize = newTextSize;

                scaleRect = new Rect(x - handleRadius, y - handleRadius, x + handleRadius, y + handleRadius);
                textRect = new RectF(centerX - halfDiagonalX, centerY - halfDiagonalY, centerX + halfDiagonalX, centerY + halfDiagonalY);

                // acos gives no direction, so the sign comes from where the finger lies against
                // the new unrotated box: above its top or right of its right edge gives a
                // negative, counter-clockwise canvas rotation.
                if (y < textRect.top || x > textRect.right) {
                   rotation = -angle;
                } else {
                   rotation = angle; 
                }
                Log.e("123:", "degrees:"+rotation);                
                invalidate();

                break;
            }
        }
        return true;
    }

    // angle at the center between (startX, startY) and (endX, endY), by the law of cosines
    public final double computeAngle(double startX, double startY, double endX, double endY) {
        double degrees = 0; 
        // c and b are distances from the center to each point and a is the side opposite the
        // center.
        double c = Math.hypot((centerX - startX), (centerY - startY));
        Log.e("TAG", "c == " + c);
        double b = Math.hypot((centerX - endX), (centerY - endY));
        Log.e("TAG", "b == " + b);
        double a = Math.hypot((endX - startX), (endY - startY));
        Log.e("TAG", "a == " + a);

        double cosValue = (b * b + c * c - a * a) / (2 * b * c);
        Log.e("TAG", "cos == " + cosValue);
        // Rounding can push the ratio just above 1, where Math.acos returns NaN; clamping yields 0
        // degrees instead.
        if (cosValue >= 1) {
            cosValue = 1;
        }
        double radian = Math.acos(cosValue);
        degrees = Math.toDegrees(radian);

        return degrees;
    }

    public final void reset() {
        // Keeps the center but restores the default size and zero rotation, and nulling the
        // rectangles makes the next onDraw rebuild them.
        textHeight = DensityUtil.dp2px(getContext(), 50);
        textSize = textHeight / 2;
        textRect = null;
        scaleRect = null;
        rotation = 0;
       
    }

    public final void initPaints() {
        bitmapPaint = new Paint();
        bitmapPaint.setColor(Color.parseColor("#f5f5f5"));
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setStyle(Paint.Style.FILL);

        borderPaint = new Paint();
        borderPaint.setColor(Color.parseColor("#FFFFFF"));
        borderPaint.setStrokeWidth(DensityUtil.dp2px(getContext(), 2));
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        // Center alignment makes drawText's x the middle of the text, which is why both drawing
        // paths pass the center x.
        textPaint.setTextAlign(Paint.Align.CENTER);

        padding = DensityUtil.dp2px(getContext(), 10);
        textHeight = DensityUtil.dp2px(getContext(), 50);
        textSize = textHeight / 2;
        // Matches the 10dp half-size onDraw gives the handles and that the delete-handle mirroring
        // assumes.
        handleRadius = DensityUtil.dp2px(getContext(), 10);
        deleteIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.mipmapId237);
        scaleIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.mipmapId917);       
             
    }
}
