package app.ads;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

import app.AppHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad service: no ad is ever loaded here, so the banner stays hidden and nothing
 * is shown. It keeps its listeners and the user's answers to the review popup, and tells the
 * listeners when its state changes.
 */
public enum AdManager {

    INSTANCE;

    public interface AdListener {
        void onStateChanged();
    }

    static final String KEY_INTERACTIONS = "AdManager_Interactions";
    static final String KEY_DISMISSES = "AdManager_Dismisses";

    private final List<AdListener> listeners = new ArrayList<>();

    public void addListener(AdListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AdListener listener) {
        listeners.remove(listener);
    }

    public void updateViews(View aboutButton, ImageView bannerView) {
        aboutButton.setVisibility(View.VISIBLE);
        bannerView.setVisibility(View.GONE);
    }

    public boolean shouldShow() {
        return false;
    }

    public void show(Activity activity) {
    }

    public void recordInteraction() {
        record(KEY_INTERACTIONS);
    }

    public void recordDismiss() {
        record(KEY_DISMISSES);
    }

    private void record(String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppHolder.getInstance());
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
        for (AdListener listener : new ArrayList<>(listeners)) {
            listener.onStateChanged();
        }
    }
}
