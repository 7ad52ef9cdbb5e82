/*
 * Extends SwitchPreference so that clicking the preference row does nothing, because onClick is
 * overridden empty. After the base class binds the row view, onBindView searches it depth-first
 * for the first Switch and sets a click listener on it that does nothing. The four constructors
 * only forward to the matching SwitchPreference constructors; the four-argument one is marked for
 * Lollipop.
 */
package ch.garmevio.horoscope.core.custom_views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

public class CustomSwitchPreference extends SwitchPreference {

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public CustomSwitchPreference(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public CustomSwitchPreference(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public CustomSwitchPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomSwitchPreference(Context context) {
		super(context);
	}

	/**
	 * Returns the first Switch in child order, descending into nested groups, or null if there is
	 * none.
	 */
	private Switch findSwitch(View view) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			int childs = group.getChildCount();
			if (childs >= 0) {
				for (int i = 0; i < childs; i++) {
					Switch switchChild = findSwitch(group.getChildAt(i));
					if (switchChild != null) {
						return switchChild;
					}
				}
			}
		} else if (view instanceof Switch) {
			return (Switch) view;
		}
		return null;
	}

	// Clicks on the preference row are ignored
	@Override
	protected void onClick() {

	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);

		View checkableView = findSwitch(view);
		if (checkableView != null) {
			checkableView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		}
	}
}
