/*
 * Screen with a rate button and a share button above a decorative ring of icons. Creation sets the
 * layout and action bar title, binds the views, pads the root for system bars and cutouts, builds
 * the icon arrangement in code, attaches the click listeners and puts the store name into the rate
 * button text. Sharing sends plain text through ACTION_SEND and a chooser, and the text joins a
 * fixed string, the app's share message and an app link. Rating hands the review intent to
 * IntentNavigator.
 */
package ch.garmevio.common.feedback;

import androidx.core.graphics.Insets;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import share.ShareMethod;


import app.AppHolder;
import ch.garmevio.horoscope.core.R;
import navigation.IntentNavigator;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;

import ch.garmevio.common.tools.Tools;

import java.util.ArrayList;
import java.util.List;

import base.CommonBaseActivity;

public class ShareActivity extends CommonBaseActivity
{
    private Button rateButton;
    private Button shareButton;
    private ConstraintLayout iconLayout;
    /**
     * For GENERAL the text is the shareText string, the share message and the app link on separate
     * lines, ending with a space and a newline; any other method yields an empty string.
     */
    private String getShareText(ShareMethod shareType) {
        AppHolder appState = (AppHolder)getApplication();
        String shareMessage = appState.getShareMessage();
        String appLink = IntentNavigator.buildAppLink(AppHolder.getInstance().getAppId(), 3);
        switch (shareType) {
            case GENERAL:
                return getString(R.string.shareText) + "\n" + shareMessage + "\n" + appLink + " \n";
            default:
                return "";
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.share);
        setupActionBar();
        bindViews();

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.shareRoot), (v, insets) -> {
            Insets paddingInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars()
                    | WindowInsetsCompat.Type.displayCutout());
            v.setPadding(paddingInsets.left, paddingInsets.top, paddingInsets.right, paddingInsets.bottom);
            return WindowInsetsCompat.CONSUMED;
        });

        addIcons();
        setListeners();

        AppHolder appState = AppHolder.getInstance();
        // The rate label is a formatted string resource filled with the name of the store the app
        // state reports.
        rateButton.setText(Tools.getFormattedString(R.string.rateButtonText, appState.getStore().getName()));
    }

    private void bindViews() {
        rateButton = findViewById(R.id.rateButton);
        shareButton = findViewById(R.id.shareButton);
        iconLayout = findViewById(R.id.shareIcons);
    }

    private void addIcons() {
        // Clearing first means a repeated call replaces the icons instead of adding a second set.
        iconLayout.removeAllViews();

        // Only the first centre icon gets this id, so the orbit icons below are placed around it.
        int centerViewId = View.generateViewId();
        List<Integer> centerIcons = new ArrayList<>();
        centerIcons.add(R.drawable.share_center_icon);
        centerIcons.add(R.drawable.share_center_overlay);

        // Both centre images are pinned to all four sides of the layout, so they sit on the same
        // spot; the overlay is added later and draws on top.
        for (int i = 0; i < centerIcons.size(); i++) {
            ImageView iconView = new ImageView(this);
            if (i == 0)
                iconView.setId(centerViewId);
            iconView.setImageResource(centerIcons.get(i));

            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT);
            params.leftToLeft = iconLayout.getId();
            params.rightToRight = iconLayout.getId();
            params.topToTop = iconLayout.getId();
            params.bottomToBottom = iconLayout.getId();

            iconView.setLayoutParams(params);
            iconLayout.addView(iconView);
        }

        List<Integer> orbitIcons = new ArrayList<>();
        orbitIcons.add(R.drawable.share_orbit_icon_0);
        orbitIcons.add(R.drawable.share_orbit_icon_60);
        orbitIcons.add(R.drawable.share_orbit_icon_120);
        orbitIcons.add(R.drawable.share_orbit_icon_180);
        orbitIcons.add(R.drawable.share_orbit_icon_240);
        orbitIcons.add(R.drawable.share_orbit_icon_300);

        // With six icons the step is 360 / 6 = 60, giving angles 0, 60, 120, 180, 240 and 300.
        // Because this is integer division, a count that does not divide 360 leaves a larger gap
        // after the last icon.
        int angleStep = 360 / orbitIcons.size();

        // The remaining icons are spread evenly on a circle around the first centre icon
        for (int i = 0; i < orbitIcons.size(); i++) {
            ImageView iconView = new ImageView(this);
            iconView.setImageResource(orbitIcons.get(i));

            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT);

            params.circleConstraint = centerViewId;
            // The radius is Tools.dpToPx of 110, rounded to whole pixels.
            params.circleRadius = Math.round(Tools.dpToPx(this, 110.0F));
            params.circleAngle = i * angleStep;
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;

            iconView.setLayoutParams(params);
            iconLayout.addView(iconView);
        }
    }

    private void setListeners() {
        rateButton.setOnClickListener(new RateClickListener());

        ShareClickListener shareListener = new ShareClickListener();
        shareButton.setOnClickListener(shareListener);
    }

    /**
     * Only GENERAL builds an intent; for any other method shareIntent stays null and nothing is
     * started.
     */
    private void launchShare(ShareMethod shareType) {
        Intent shareIntent = null;

        switch (shareType) {
            case GENERAL:
                shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.shareSubject));
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getShareText(shareType));

                break;
        }

        if (shareIntent != null)
            startActivity(Intent.createChooser(shareIntent, getString(R.string.shareChooserTitle)));
    }

    /**
     * Unlike BaseResultActivity, this enables the home button as well and sets the title. Nothing
     * is set when there is no action bar.
     */
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle(R.string.shareTitle);
        }
    }

    private class RateClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            IntentNavigator.openIntent(ShareActivity.this, IntentNavigator.getReviewIntent());
        }
    }

    private class ShareClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Because of the id check, this listener acts only when it is attached to the share
            // button.
            if (v.getId() == R.id.shareButton)
                launchShare(ShareMethod.GENERAL);
        }
    }
}
