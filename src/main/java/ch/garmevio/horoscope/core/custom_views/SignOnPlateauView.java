/*
 * Draws a sign bitmap standing on a plateau bitmap inside a square view. Nothing is drawn until
 * setBitmaps has supplied both images, and each call redraws. onDraw places the plateau in the
 * middle half of the width, resting on the bottom edge with the height its aspect ratio gives. It
 * then fits the sign into the whole view, keeping the sign's own aspect ratio, and draws it over
 * the plateau.
 */
package ch.garmevio.horoscope.core.custom_views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

public class SignOnPlateauView extends View {

	private Paint paint;
	private TextPaint textPaint;

	/**
	 * Width over height, used by onMeasure; a value of 1 makes the view square.
	 */
	private final float aspectRatio = 1;// width/height
	private Bitmap signBitmap;
	private Bitmap plateauBitmap;

	public SignOnPlateauView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setFocusable(true);
		setFocusableInTouchMode(true);

		paint = new Paint();
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);

		textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
	}

	public void setBitmaps(Bitmap signBitmap, Bitmap plateauBitmap) {
		this.signBitmap = signBitmap;
		this.plateauBitmap = plateauBitmap;
		this.invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		if (signBitmap != null && plateauBitmap != null) {

			// Plateau coordinates
			float plateauAspectRatio = ((float) plateauBitmap.getWidth()) / plateauBitmap.getHeight();
			RectF plateauRect = new RectF();
			plateauRect.left = 0.25f * getWidth();
			plateauRect.right = 0.75f * getWidth();
			plateauRect.bottom = getHeight();
			plateauRect.top = plateauRect.bottom - (plateauRect.width() / plateauAspectRatio);

			// Sign coordinates
			float signAspectRatio = ((float) signBitmap.getWidth()) / signBitmap.getHeight();
			RectF signRect = new RectF();
			signRect.left = 0;
			signRect.right = getWidth();
			signRect.top = 0;
			// Plateau top plus its height is the plateau bottom, which is the view height, so the
			// sign area starts as the whole view.
			signRect.bottom = plateauRect.top + plateauRect.height();

			// Align sign position
			float signRectAR = signRect.width() / signRect.height();
			// A wider area shrinks the sign's width and centers it; otherwise its height shrinks
			// and it stays bottom-aligned. For example, a 400x400 view and a 100x200 sign give
			// width 200, spanning 100 to 300.
			if (signRectAR > signAspectRatio) {
				float newWidth = signRect.height() * signAspectRatio;
				signRect.left += (getWidth() - newWidth) / 2;
				signRect.right = getWidth() - (getWidth() - newWidth) / 2;
			} else {
				float newHeight = signRect.width() / signAspectRatio;
				signRect.top = signRect.bottom - newHeight;
			}

			canvas.drawBitmap(plateauBitmap, null, plateauRect, paint);
			canvas.drawBitmap(signBitmap, null, signRect, paint);

		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Measure width
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = (int) (width * (1 / aspectRatio));
		setMeasuredDimension(width, height);
	}

}
