package ch.garmevio.common.feedback;

import B.f_2;

import K.V_2;
import K.v0_2;

import support.ShareType;

import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import app.AppHolder;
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
     * Only GENERAL produces text; any other type yields an empty string. GENERAL puts the share
     * text, the share message and the app link on separate lines, ending with a space and a
     * newline.
     */
    private String getShareText(ShareType shareType) {
        AppHolder appState = (AppHolder)getApplication();
        String str1 = appState.getShareMessage();
        String str2 = IntentNavigator.buildAppLink(AppHolder.getInstance().getAppId(), 3);
        switch (shareType) {
            case GENERAL:
                return getString(StringRes.shareText) + "\n" + str1 + "\n" + str2 + " \n";
            default:
                return "";
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before bindViews, and bindViews must run before addIcons and
        // setListeners, which use the bound fields.
        setContentView(LayoutRes.share);
        setupActionBar();
        bindViews();

        V_2.y0(findViewById(IdRes.shareRoot), (v, insets) -> {
            f_2 paddingInsets = insets.f(v0_2.n_2.e()
                    | v0_2.n_2.a());
            v.setPadding(paddingInsets.a, paddingInsets.b, paddingInsets.c, paddingInsets.d);
            return v0_2.b;
        });

        addIcons();
        setListeners();

        AppHolder appState = AppHolder.getInstance();
        // The label is formatted with the store's name as its argument.
        rateButton.setText(Tools.getFormattedString(StringRes.rateButtonText, appState.getStore().getName()));
    }

    private void bindViews() {
        rateButton = findViewById(IdRes.rateButton);
        shareButton = findViewById(IdRes.shareButton);
        iconLayout = findViewById(IdRes.shareIcons);
    }

    private void addIcons() {
        // Cleared first so that a repeated call does not stack duplicate icons.
        iconLayout.removeAllViews();

        // Generated before both loops because the first centre icon takes this id and every orbit
        // icon refers to it.
        int centerViewId = View.generateViewId();
        List<Integer> centerIcons = new ArrayList<>();
        centerIcons.add(DrawableRes.shareCenterIcon);
        centerIcons.add(DrawableRes.shareCenterOverlay);

        for (int i = 0; i < centerIcons.size(); i++) {
            ImageView iconView = new ImageView(this);
            // Only the base centre icon carries the id. The overlay is added after it, so it draws
            // on top.
            if (i == 0)
                iconView.setId(centerViewId);
            iconView.setImageResource(centerIcons.get(i));

            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT);
            params.d = iconLayout.getId();
            params.g = iconLayout.getId();
            params.h = iconLayout.getId();
            params.k = iconLayout.getId();

            iconView.setLayoutParams(params);
            iconLayout.addView(iconView);
        }

        List<Integer> orbitIcons = new ArrayList<>();
        orbitIcons.add(DrawableRes.shareOrbitIcon0);
        orbitIcons.add(DrawableRes.shareOrbitIcon60);
        orbitIcons.add(DrawableRes.shareOrbitIcon120);
        orbitIcons.add(DrawableRes.shareOrbitIcon180);
        orbitIcons.add(DrawableRes.shareOrbitIcon240);
        orbitIcons.add(DrawableRes.shareOrbitIcon300);

        // With six icons this is 60, giving angles 0, 60, ..., 300, which match the resource
        // names. A count that does not divide 360 leaves a gap because of integer division.
        int angleStep = 360 / orbitIcons.size();

        // The remaining icons are spread evenly on a circle around the first centre icon
        for (int i = 0; i < orbitIcons.size(); i++) {
            ImageView iconView = new ImageView(this);
            iconView.setImageResource(orbitIcons.get(i));

            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT);

            params.m = centerViewId;
            // 110 dp is converted to pixels and rounded, so the value keeps the same physical size
            // across screen densities.
            params.n = Math.round(Tools.dpToPx(this, 110.0F));
            params.o = i * angleStep;
            params.h = ConstraintLayout.LayoutParams.PARENT_ID;
            params.k = ConstraintLayout.LayoutParams.PARENT_ID;
            params.s = ConstraintLayout.LayoutParams.PARENT_ID;
            params.q = ConstraintLayout.LayoutParams.PARENT_ID;

            iconView.setLayoutParams(params);
            iconLayout.addView(iconView);
        }
    }

    private void setListeners() {
        rateButton.setOnClickListener(new RateClickListener());

        ShareClickListener shareListener = new ShareClickListener();
        shareButton.setOnClickListener(shareListener);
    }

    private void launchShare(ShareType shareType) {
        Intent shareIntent = null;

        switch (shareType) {
            case GENERAL:
                shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(StringRes.shareSubject));
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getShareText(shareType));

                break;
        }

        // This stays null for any type other than GENERAL, and then nothing is launched.
        if (shareIntent != null)
            startActivity(Intent.createChooser(shareIntent, getString(StringRes.shareChooserTitle)));
    }

    private void setupActionBar() {
        ActionBar actionBar = l0();
        if (actionBar != null) {
            actionBar.r(true);
            actionBar.s(true);
            actionBar.u(StringRes.shareTitle);
        }
    }

    private class RateClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            IntentNavigator.navigate(ShareActivity.this, IntentNavigator.getRateTarget());
        }
    }

    private class ShareClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Only the share button's id triggers sharing, so attaching this listener to another
            // view does nothing.
            if (v.getId() == IdRes.shareButton)
                launchShare(ShareType.GENERAL);
        }
    }
}
