/*
 * Draws a square calendar-sheet icon: a caller-supplied bitmap with the month, day number and a
 * yesterday/today/tomorrow label painted over it, plus a pressed highlight while touched. setDate
 * stores a midnight copy of the date, derives the three strings, redraws and notifies the
 * listener, while onSizeChanged fixes the square bounds that onDraw needs. A completed tap goes
 * from onTouchEvent to handleTap, which either steps the date directly or shows a day-list dialog
 * whose choice comes back through onClick. Nothing is drawn until both a bitmap and a size are
 * known.
 */
package ch.garmevio.horoscope.core.custom_views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import ch.garmevio.common.tools.Tools;
import ch.garmevio.horoscope.core.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import adapters.DayListAdapter;
import dates.DateTools;

public class CalendarView extends View implements DialogInterface.OnClickListener {

	public interface OnDateChangeListener {
		void onDateChanged(GregorianCalendar date);
	}

	private boolean pressed;
	private Context context;
	private RectF bounds;
	private Paint bitmapPaint;
	private TextPaint textPaint;
	private Drawable pressedDrawable;

	private Bitmap bitmap;
	private String month = "";
	private String day = "";
	private String weekLabel = "";

	// 1 cycles through today/tomorrow/yesterday on tap, 2 opens a day list dialog
	private int mode = 1;
	/**
	 * Day-precision copy made in setDate; it is null until setDate is first called, and handleTap
	 * compares against it.
	 */
	private GregorianCalendar date;

	private OnDateChangeListener dateListener;

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		setFocusable(true);
		setFocusableInTouchMode(true);
		pressedDrawable = getResources().getDrawable(R.drawable.calendar_pressed);

		bitmapPaint = new Paint();
		bitmapPaint.setFilterBitmap(true);
		bitmapPaint.setAntiAlias(true);

		textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
	}

	/**
	 * Mode 1 cycles today to tomorrow to yesterday and back to today, and any other stored date
	 * jumps to today. Mode 2 builds eight labels starting at yesterday, so index i is i-1 days
	 * from today, and hands the adapter the index of the stored date, or -1 if it lies outside
	 * that range.
	 */
	private void handleTap() {
		switch (mode) {
		case 1:
			if (DateTools.isSameDay(date, DateTools.getToday())) {
				setDate(DateTools.getTomorrow());
			} else if (DateTools.isSameDay(date, DateTools.getTomorrow())) {
				setDate(DateTools.getYesterday());
			} else {
				setDate(DateTools.getToday());
			}
			break;
		case 2:
			String[] dayLabels = new String[8];
			int currentIndex = -1;
			// Starts one day back so the loop walks from yesterday to six days ahead; the first
			// three slots get relative names and the rest formatted dates.
			GregorianCalendar cal = new GregorianCalendar();
			cal.add(Calendar.DATE, -1);
			for (int i = 0; i < dayLabels.length; i++) {
				switch (i) {
				case 0:
					dayLabels[i] = context.getString(R.string.yesterday);
					break;
				case 1:
					dayLabels[i] = context.getString(R.string.today);
					break;
				case 2:
					dayLabels[i] = context.getString(R.string.tomorrow);
					break;
				default:
					dayLabels[i] = DateTools.formatDate(cal, context);
					break;
				}
				if (DateTools.isSameDay(cal, date)) {
					currentIndex = i;
				}
				cal.add(Calendar.DATE, 1);
			}
			new AlertDialog.Builder(context).setAdapter(
					new DayListAdapter(getContext(), Arrays.asList(dayLabels), currentIndex), this).create().show();
			break;
		default:
			break;
		}
	}

	public GregorianCalendar getDate() {
		return date;
	}

	public String getDay() {
		return day;
	}

	public String getMonth() {
		return month;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		GregorianCalendar cal = new GregorianCalendar();
		cal.add(Calendar.DATE, which - 1);
		setDate(cal);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		if (bounds != null && bitmap != null) {

			if (pressed) {
				pressedDrawable.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right,
						(int) bounds.bottom);
				// The drawable is given the pressed state on every draw so a state-list drawable
				// shows its pressed look.
				pressedDrawable.setState(new int[] { android.R.attr.state_pressed });
				pressedDrawable.draw(canvas);
			}

			canvas.drawBitmap(bitmap, null, bounds, bitmapPaint);

			// Month
			textPaint.setColor(Color.WHITE);
			textPaint.setTypeface(Typeface.DEFAULT_BOLD);
			textPaint.setTextSize(bounds.height() / 8);
			textPaint.setTextAlign(Align.RIGHT);
			canvas.drawText(month, bounds.right - (bounds.width() / 6), bounds.top + (bounds.height() / 6),
					textPaint);

			// Day
			float dayOffset = bounds.width() * 0.05f;

			textPaint.setColor(Color.DKGRAY);
			textPaint.setTypeface(Typeface.DEFAULT_BOLD);
			textPaint.setTextSize(bounds.height() / 2.5f);
			textPaint.setTextAlign(Align.CENTER);

			// Without a week label the day number drops a further quarter of its text size to fill
			// the gap; at 80px its baseline sits 20px below center, or 40px without a label.
			float correction = 0;
			if (weekLabel == null || weekLabel.length() == 0) {
				correction = textPaint.getTextSize() / 4;
			}
			canvas.drawText(day, bounds.centerX() + dayOffset, (bounds.centerY() + (textPaint.getTextSize() / 2) - (textPaint
					.getTextSize() / 4)) + correction, textPaint);

			// Relative day label
			textPaint.setColor(0xff111111);
			textPaint.setTypeface(Typeface.DEFAULT_BOLD);
			textPaint.setTextSize(bounds.height() / 10);
			textPaint.setTextAlign(Align.CENTER);

			canvas.drawText(weekLabel, bounds.centerX() + dayOffset,
					bounds.top + ((bounds.height() * 6) / 8), textPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only the width is used: the view is as tall as it is wide, whatever height the parent
		// offers.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Measure width
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = width;
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Centers the largest square that fits; for example 300x200 gives left 50 and bounds from
		// 50 to 250 across and 0 to 200 down.
		if (w > h) {
			int left = (w - h) / 2;
			bounds = new RectF(left, 0, left + h, h);
		} else {
			int top = (h - w) / 2;
			bounds = new RectF(0, top, w, top + w);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Cancel clears the highlight but falls through, and the method then returns false.
		if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			pressed = false;
			invalidate();
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			pressed = true;
			invalidate();
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			pressed = false;
			invalidate();
			// The tap fires only if the finger is lifted inside the view, whether or not it left
			// the view earlier in the gesture.
			if (event.getX() >= 0 && event.getY() >= 0 && event.getX() < getWidth()
					&& event.getY() < getHeight()) {
				handleTap();
			}
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Sliding outside drops the highlight but keeps consuming the gesture.
			if (event.getX() < 0 || event.getY() < 0 || event.getX() >= getWidth()
					|| event.getY() >= getHeight()) {
				pressed = false;
				invalidate();
			}
			return true;
		}
		return false;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		invalidate();
	}

	public void setDate(GregorianCalendar date) {
		// Only year, month and day are copied, so the stored date is at midnight and the caller's
		// object is not kept.
		this.date = new GregorianCalendar(date.get(Calendar.YEAR), date.get(Calendar.MONTH),
				date.get(Calendar.DAY_OF_MONTH));
		// Month names come from string resources keyed month1 to month12, because Calendar.MONTH
		// is zero-based.
		month = Tools.getStringResource("month" + (date.get(Calendar.MONTH) + 1));
		day = "" + date.get(Calendar.DAY_OF_MONTH);
		if (DateTools.isSameDay(this.date, DateTools.getYesterday())) {
			weekLabel = context.getString(R.string.yesterday);
		} else if (DateTools.isSameDay(this.date, DateTools.getToday())) {
			weekLabel = context.getString(R.string.today);
		} else if (DateTools.isSameDay(this.date, DateTools.getTomorrow())) {
			weekLabel = context.getString(R.string.tomorrow);
		} else {
			weekLabel = "";
		}
		invalidate();
		// The listener gets the internal copy, after the redraw has been requested.
		if (dateListener != null) {
			dateListener.onDateChanged(this.date);
		}
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setOnDateChangeListener(OnDateChangeListener dateListener) {
		this.dateListener = dateListener;
	}

}
