/*
 * Popup that shows one promotion and records the user's answer. It reads a promotion id from the
 * launch intent and looks it up in PromotionManager, which also makes that promotion the manager's
 * current one. It then fills the title from the promotion, and the message and icon from the
 * manager. Each of the three public click methods passes the promotion to the manager and then
 * finishes; touching outside also closes the popup.
 */
package ch.garmevio.common.promotions;

import androidx.core.graphics.Insets;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;


import campaigns.Promotion;
import ch.garmevio.horoscope.core.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class PromoPopupActivity extends Activity
{
	private Promotion promotion;

	private TextView titleView;
	private TextView messageView;
	private ImageView imageView;

	private void bindViews() {
		titleView = findViewById(R.id.promoTitle);
		messageView = findViewById(R.id.promoMessage);
		imageView = findViewById(R.id.promoImage);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		setContentView(R.layout.promo_popup);
		bindViews();

		ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.promoRoot), (v, insets) -> {
			Insets paddingInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars()
                    | WindowInsetsCompat.Type.displayCutout());
			v.setPadding(paddingInsets.left, paddingInsets.top, paddingInsets.right, paddingInsets.bottom);
			return WindowInsetsCompat.CONSUMED;
		});

		setFinishOnTouchOutside(true);

		// Any exception while reading the intent or during the lookup leaves promotion null, and
		// then the views keep what the layout gives them.
		try {
			Intent intent = getIntent();
			String promotionID = intent.getStringExtra("promotionID");
			promotion = PromotionManager.INSTANCE.findById(promotionID);
		} catch (Exception e) {
			promotion = null;
		}

		if (promotion != null) {
			titleView.setText(promotion.getTitle(this));
			// The message and the icon come from the manager's current promotion, which the lookup
			// above has set.
			messageView.setText(PromotionManager.INSTANCE.getMessage(this));
			imageView.setImageResource(PromotionManager.INSTANCE.getIconRes(this));
		}
	}

	/**
	 * promotion is null here if the lookup failed; the manager writes the state anyway.
	 */
	public void onNeverAskMeAgainClick(View view)
	{
		PromotionManager.INSTANCE.setNeverAgain(this, promotion);

		finish();
	}

	public void onRemindMeLaterClick(View view)
	{
		PromotionManager.INSTANCE.remindLater(this, promotion);

		finish();
	}

	/**
	 * tryNow does nothing for a null promotion, but the popup still closes.
	 */
	public void onTryNowClick(View view)
	{
		PromotionManager.INSTANCE.tryNow(this, promotion);

		finish();
	}
}
