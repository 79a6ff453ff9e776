/*
 * Keeps the crop frame in the bitmap's own pixel coordinates. It maps to the screen only when
 * drawing or reading touches, through one fit scale that centres the image in the view.
 * setSourceBitmap must run before drawing has anything to show and before getCropImage, which cuts
 * the frame out of the bitmap and rescales it to the requested size.
 */
package com.obbero.fastorder.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obbero.fastorder.util.ImageDispose;
import com.obbero.fastorder.util.ImageTools;

/**
 * 显示图片和一个正方形裁剪框，拖动可移动裁剪框
 */
public class CropImageView extends View {
	private Bitmap bitmap;
	private int cropWidth, cropHeight;
	/** 裁剪框，以图片像素为单位 */
	private final RectF frame = new RectF();
	private final Paint paint = new Paint();
	private float lastX, lastY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.WHITE);
	}

	/** 读入图片并按degree旋转，裁剪框取居中的最大正方形；裁剪结果为width×height */
	public void setSourceBitmap(String path, int width, int height, int degree) {
		bitmap = ImageDispose.rotaingImageView(degree, ImageTools.decodeFile(path));
		cropWidth = width;
		cropHeight = height;
		float side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		frame.set(0, 0, side, side);
		// Centres the square along the longer axis. For example, an 800×600 bitmap gives side 600
		// and an x offset of 100, so the frame spans 100 to 700.
		frame.offset((bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2);
		invalidate();
	}

	/** 图片缩放到能完整放进本View的比例 */
	private float scale() {
		// For example, a 400×300 view and an 800×600 bitmap give min(0.5, 0.5) = 0.5.
		return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null) {
			return;
		}
		float scale = scale();
		canvas.translate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
		canvas.scale(scale, scale);
		canvas.drawBitmap(bitmap, 0, 0, null);
		// Divided by the scale because the canvas itself is scaled, so the line stays 3 screen
		// pixels wide.
		paint.setStrokeWidth(3 / scale);
		canvas.drawRect(frame, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap != null && event.getAction() == MotionEvent.ACTION_MOVE) {
			float scale = scale();
			// The finger's screen movement is converted to bitmap pixels and clamped so the frame
			// stays inside the bitmap. For example, with the frame at 100 to 700 in an 800-wide
			// bitmap, a move of -150 is cut to -100.
			float dx = Math.max(-frame.left, Math.min((event.getX() - lastX) / scale, bitmap.getWidth() - frame.right));
			float dy = Math.max(-frame.top, Math.min((event.getY() - lastY) / scale, bitmap.getHeight() - frame.bottom));
			frame.offset(dx, dy);
			invalidate();
		}
		// Updated on every event, including ACTION_DOWN, so each move is measured from the
		// previous point.
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}

	/** 裁剪框内的图片，缩放为setSourceBitmap给定的宽高 */
	public Bitmap getCropImage() {
		Bitmap crop = Bitmap.createBitmap(bitmap, (int) frame.left, (int) frame.top, (int) frame.width(), (int) frame.height());
		return Bitmap.createScaledBitmap(crop, cropWidth, cropHeight, true);
	}
}
