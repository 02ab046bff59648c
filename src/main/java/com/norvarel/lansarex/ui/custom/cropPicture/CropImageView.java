package com.norvarel.lansarex.ui.custom.cropPicture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows a picture with a crop window that can be moved (drag inside) and resized (drag a
 * corner). The picture is loaded from a Uri off the main thread; cropImage() writes the part
 * under the window as JPEG to a Uri. Results are reported to the listeners on the main thread.
 */
public class CropImageView extends ImageView {

    private static final int MAX_DECODE_SIZE = 2048;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final RectF cropRect = new RectF();
    private final RectF imageRect = new RectF();
    private final float touchRadius;
    private final float minSize;
    private Bitmap bitmap;
    private int dragMode; // 0 none, 1 move, 2..5 corners (tl, tr, bl, br)
    private float lastX;
    private float lastY;
    private OnSetImageUriCompleteListener onSetImageUriCompleteListener;
    private OnCropImageCompleteListener onCropImageCompleteListener;
    private OnCropViewTouchEventListener onCropViewTouchEventListener;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        float density = getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        minSize = 48 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        shadePaint.setColor(0x99000000);
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        this.onSetImageUriCompleteListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.onCropImageCompleteListener = listener;
    }

    public void setOnCropViewTouchEventListener(OnCropViewTouchEventListener listener) {
        this.onCropViewTouchEventListener = listener;
    }

    /** Decodes the picture in the background, then shows it with a crop window over 80% of it. */
    public void setImageUriAsync(final Uri uri) {
        final Context context = getContext().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap decoded = null;
                Exception error = null;
                try {
                    decoded = decode(context, uri);
                    if (decoded == null) {
                        error = new IllegalStateException("Failed to decode image: " + uri);
                    }
                } catch (Exception e) {
                    error = e;
                }
                final Bitmap result = decoded;
                final Exception failure = error;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            bitmap = result;
                            setImageBitmap(result);
                            cropRect.setEmpty();
                            updateImageRect();
                        }
                        if (onSetImageUriCompleteListener != null) {
                            onSetImageUriCompleteListener.onSetImageUriComplete(CropImageView.this, uri, failure);
                        }
                    }
                });
            }
        }).start();
    }

    private static Bitmap decode(Context context, Uri uri) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            if (in != null) in.close();
        }
        int sample = 1;
        while (options.outWidth / sample > MAX_DECODE_SIZE || options.outHeight / sample > MAX_DECODE_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            if (in != null) in.close();
        }
    }

    /** Crops the picture under the window and writes it as JPEG to saveUri, in the background. */
    public void cropImage(final Uri saveUri) {
        final Bitmap source = bitmap;
        if (source == null || cropRect.isEmpty()) {
            deliverCrop(new CropResult(null, new IllegalStateException("No image loaded")));
            return;
        }
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        RectF inBitmap = new RectF(cropRect);
        inBitmap.offset(-getPaddingLeft(), -getPaddingTop());
        inverse.mapRect(inBitmap);
        final Rect region = new Rect();
        inBitmap.round(region);
        if (!region.intersect(0, 0, source.getWidth(), source.getHeight())) {
            deliverCrop(new CropResult(null, new IllegalStateException("Crop window outside the image")));
            return;
        }
        final Context context = getContext().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                CropResult result;
                OutputStream out = null;
                try {
                    Bitmap cropped = Bitmap.createBitmap(source, region.left, region.top, region.width(), region.height());
                    out = context.getContentResolver().openOutputStream(saveUri);
                    cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    result = new CropResult(saveUri, null);
                } catch (Exception e) {
                    result = new CropResult(null, e);
                } finally {
                    try {
                        if (out != null) out.close();
                    } catch (Exception ignored) {
                    }
                }
                final CropResult done = result;
                post(new Runnable() {
                    @Override
                    public void run() {
                        deliverCrop(done);
                    }
                });
            }
        }).start();
    }

    private void deliverCrop(CropResult result) {
        if (onCropImageCompleteListener != null) {
            onCropImageCompleteListener.onCropImageComplete(this, result);
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        if (changed) {
            cropRect.setEmpty();
            updateImageRect();
        }
        return changed;
    }

    /** Where the picture is drawn; the crop window is kept inside it. */
    private void updateImageRect() {
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        imageRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        getImageMatrix().mapRect(imageRect);
        imageRect.offset(getPaddingLeft(), getPaddingTop());
        if (cropRect.isEmpty()) {
            cropRect.set(imageRect);
            cropRect.inset(imageRect.width() * 0.1f, imageRect.height() * 0.1f);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || cropRect.isEmpty()) {
            return;
        }
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, shadePaint);
        canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, shadePaint);
        canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, shadePaint);
        canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, shadePaint);
        canvas.drawRect(cropRect, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragMode = hitTest(x, y);
                lastX = x;
                lastY = y;
                if (onCropViewTouchEventListener != null) {
                    onCropViewTouchEventListener.onCropViewDown();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragMode != 0) {
                    dragBy(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                if (onCropViewTouchEventListener != null) {
                    onCropViewTouchEventListener.onCropViewMove();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragMode = 0;
                if (onCropViewTouchEventListener != null) {
                    onCropViewTouchEventListener.onCropViewUp();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private int hitTest(float x, float y) {
        if (near(x, y, cropRect.left, cropRect.top)) return 2;
        if (near(x, y, cropRect.right, cropRect.top)) return 3;
        if (near(x, y, cropRect.left, cropRect.bottom)) return 4;
        if (near(x, y, cropRect.right, cropRect.bottom)) return 5;
        return cropRect.contains(x, y) ? 1 : 0;
    }

    private boolean near(float x, float y, float px, float py) {
        return Math.abs(x - px) <= touchRadius && Math.abs(y - py) <= touchRadius;
    }

    private void dragBy(float dx, float dy) {
        if (dragMode == 1) {
            dx = Math.max(imageRect.left - cropRect.left, Math.min(dx, imageRect.right - cropRect.right));
            dy = Math.max(imageRect.top - cropRect.top, Math.min(dy, imageRect.bottom - cropRect.bottom));
            cropRect.offset(dx, dy);
            return;
        }
        if (dragMode == 2 || dragMode == 4) {
            cropRect.left = Math.max(imageRect.left, Math.min(cropRect.left + dx, cropRect.right - minSize));
        } else {
            cropRect.right = Math.min(imageRect.right, Math.max(cropRect.right + dx, cropRect.left + minSize));
        }
        if (dragMode == 2 || dragMode == 3) {
            cropRect.top = Math.max(imageRect.top, Math.min(cropRect.top + dy, cropRect.bottom - minSize));
        } else {
            cropRect.bottom = Math.min(imageRect.bottom, Math.max(cropRect.bottom + dy, cropRect.top + minSize));
        }
    }

    /** Outcome of cropImage(): the Uri written to, or the error. */
    public static class CropResult {
        private final Uri uri;
        private final Exception error;

        CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public interface OnCropViewTouchEventListener {
        void onCropViewDown();

        void onCropViewMove();

        void onCropViewUp();
    }
}
