/*
 * Shows a review request screen whose four buttons feed the ad manager's counters, log
 * "ReviewPopup" analytics events and open the review intent, start a problem report or close the
 * screen. onCreate inflates the layout, then sets up the action bar, finds the buttons and
 * attaches listeners in that order, since the listeners need the fields that findViews fills. It
 * also pads the root for system bars and cutouts, shows the premium-only view to premium users
 * only and puts the app name in place of "#1" in the review button text.
 */
package ch.garmevio.common.reviewpopup;

import androidx.core.graphics.Insets;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import ch.garmevio.horoscope.core.R;

import base.CommonBaseActivity;

import app.AppHolder;

import navigation.IntentNavigator;

import analytics.Analytics;

import androidx.appcompat.app.ActionBar;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.ads.AdManager;

/**
 * Activity that presents a review request popup to the user.
 */
public class ReviewPopupActivity extends CommonBaseActivity {

    /**
     * Filled by findViews and read by setClickListeners; null until onCreate has run both.
     */
    private Button closeButton;
    private Button reviewButton;
    private Button neverAskButton;
    private Button problemButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.review_popup);

        setupActionBar();
        findViews();
        setClickListeners();

        // Apply system bar and display cutout insets as padding to the content layout
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.reviewPopupRoot), (view, insets) -> {
            // Combining system bars and display cutout gives the larger inset on each side, so
            // content stays clear of both bars and any cutout.
            Insets safeInsets = insets.getInsets(
                    WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout()
            );
            view.setPadding(safeInsets.left, safeInsets.top, safeInsets.right, safeInsets.bottom);
            // Returning CONSUMED keeps child views from applying the same insets again, which
            // would double the padding.
            return WindowInsetsCompat.CONSUMED;
        });

        boolean isPremium = AppHolder.getInstance().isPremium();

        // The premium-only view is shown only to premium users and is removed from layout otherwise.
        findViewById(R.id.premiumOnlyView).setVisibility(isPremium ? View.VISIBLE : View.GONE);

        ((Button) findViewById(R.id.reviewButton)).setText(getString(R.string.reviewButtonText).replace("#1", AppHolder.getInstance().getAppName()));
        // Logged on every onCreate, so a recreated activity, for example after rotation, logs the
        // opening again.
        Analytics.logEvent(this, "ReviewPopup", "PopupOpened");
    }

    /**
     * Configures the action bar to show the up indicator.
     */
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The up arrow is shown, and presses on it reach the two up callbacks below.
            actionBar.setHomeButtonEnabled(false);
        }
    }

    /**
     * Locates all button views.
     */
    private void findViews() {
        reviewButton = findViewById(R.id.reviewButton);
        closeButton = findViewById(R.id.closeButton);
        neverAskButton = findViewById(R.id.neverAskButton);
        problemButton = findViewById(R.id.problemButton);
    }

    /**
     * Assigns click listeners for all buttons.
     */
    private void setClickListeners() {
        reviewButton.setOnClickListener(new ReviewClickListener());
        closeButton.setOnClickListener(new CloseClickListener());
        neverAskButton.setOnClickListener(new NeverAskClickListener());
        problemButton.setOnClickListener(new ProblemClickListener());
    }

    @Override
    public boolean onNavigateUp() {
        // Both up callbacks route to onBackPressed, so the up arrow closes the popup like the Back
        // key does.
        onBackPressed();
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /** Handles clicks on the Review button. */
    private class ReviewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Review leaves the popup open; it counts an interaction, opens the review intent and
            // logs.
            AdManager.INSTANCE.recordInteraction();
            IntentNavigator.openIntent(ReviewPopupActivity.this, IntentNavigator.getReviewIntent());
            Analytics.logEvent(ReviewPopupActivity.this, "ReviewPopup", "Review");
        }
    }

    /** Handles clicks on the Close button. */
    private class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Closing counts as a dismiss rather than an interaction, unlike the other three
            // buttons, and logs no event.
            AdManager.INSTANCE.recordDismiss();
            finish();
        }
    }

    /** Handles clicks on the Never Ask button. */
    private class NeverAskClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            AdManager.INSTANCE.recordInteraction();
            Analytics.logEvent(ReviewPopupActivity.this, "ReviewPopup", "NeverAsk");
            finish();
        }
    }

    /** Handles clicks on the Problem button. */
    private class ProblemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The Application object is cast to AppHolder, so the app's Application class must be
            // an AppHolder or this cast throws.
            AdManager.INSTANCE.recordInteraction();
            ((AppHolder) getApplication()).reportProblem(ReviewPopupActivity.this);
            Analytics.logEvent(ReviewPopupActivity.this, "ReviewPopup", "Problem");
        }
    }
}
