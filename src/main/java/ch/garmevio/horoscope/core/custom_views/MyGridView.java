/*
 * Extends GridView to call one optional listener after every layoutChildren pass, once the base
 * class has placed the children; a new listener replaces the old one, and null stops the
 * callbacks.
 */
package ch.garmevio.horoscope.core.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {

	public interface OnLayoutChildrenListener {
		public void onChildrenLaidOut();
	}

	OnLayoutChildrenListener layoutListener;

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		if (layoutListener != null) {
			layoutListener.onChildrenLaidOut();
		}
	}

	public void setOnLayoutChildrenListener(OnLayoutChildrenListener listener) {
		layoutListener = listener;
	}
}
