/*
 * Singleton that holds the known promotions, records the first launch time, and stores each
 * promotion's user choice in a private preferences file. findById picks a promotion and makes it
 * current, and getMessage and getIconRes read from that current one, so the lookup must come
 * first. setNeverAgain and remindLater write a per-promotion state, with remindLater also storing
 * a time seven days ahead. Both then finish every live activity in the weak-reference list. tryNow
 * does remindLater and then opens the promotion.
 */
package ch.garmevio.common.promotions;


import campaigns.Promotion;
import ch.garmevio.horoscope.core.R;

import app.AppHolder;

import promos.AppPromotion;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public enum PromotionManager {

    INSTANCE;

    /**
     * The fixed catalogue that findById searches; Arrays.asList gives a list of fixed size.
     */
    private static final List promotions = Arrays.asList(
            new AppPromotion()
    );

    /**
     * Holds WeakReference entries; dismissActivities finishes each live one and empties the list.
     */
    private final List activities;
    private Promotion currentPromotion;
    private long firstLaunchTime;

    /**
     * Returns the first promotion whose id equals the given one, and makes it the current one. A
     * null id or no match returns null and leaves the current one as it is.
     */
    public Promotion findById(String id)
    {
        Promotion promotion = null;
        Promotion p;
        for (Iterator iterator = promotions.iterator(); iterator.hasNext(); )
        {
            p = (Promotion)iterator.next();
            if (id != null && id.equals(p.getId()))
            {
                promotion = p;
                currentPromotion = p;
                break;
            }
        }
        return promotion;
    }

    /**
     * Runs once, when INSTANCE is first used. A stored value of 0 counts as unset, so the current
     * time is saved then and read back on later runs.
     */
    PromotionManager()
    {
        activities = new ArrayList();
        SharedPreferences sharedPreferences = AppHolder.getInstance().getSharedPreferences(
                "PromotionCampaignsManager_SharedPreferences",
                Context.MODE_PRIVATE
        );
        firstLaunchTime = sharedPreferences.getLong("first_app_launch_time", 0L);
        if (firstLaunchTime == 0L)
        {
            firstLaunchTime = System.currentTimeMillis();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong("first_app_launch_time", firstLaunchTime);
            editor.apply();
        }
    }

    /**
     * The promotion id replaces the #, so an id "abc" gives the key
     * PromotionCampaignsManager_Later_abc.
     */
    private String laterKey(Promotion promotion)
    {
        String s = "";
        if (promotion != null)
        {
            s = "PromotionCampaignsManager_Later_#".replace("#", promotion.getId());
        }
        return s;
    }

    private String stateKey(Promotion promotion)
    {
        String s = "";
        if (promotion != null)
        {
            s = "PromotionCampaignsManager_State_#".replace("#", promotion.getId());
        }
        return s;
    }

    private void dismissActivities()
    {
        // Removes entries from the front until the list is empty; an entry whose activity has
        // already been collected is simply dropped.
        while (activities.size() > 0)
        {
            Activity activity = (Activity)((WeakReference)activities.get(0)).get();
            if (activity != null) activity.finish();
            activities.remove(0);
        }
    }

    void setNeverAgain(Context context, Promotion promotion)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences("PromotionCampaignsManager_SharedPreferences", Context.MODE_PRIVATE).edit();
        // The state is stored as its ordinal, so reordering PromotionState would change what saved
        // values mean.
        editor.putInt(stateKey(promotion), PromotionState.NEVER_AGAIN.ordinal());
        editor.apply();
        dismissActivities();
    }

    void remindLater(Context context, Promotion promotion)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences("PromotionCampaignsManager_SharedPreferences", Context.MODE_PRIVATE).edit();
        editor.putInt(stateKey(promotion), PromotionState.REMIND_ME_LATER.ordinal());
        // The stored time is now plus 7 days, which is 604,800,000 ms later.
        editor.putLong(laterKey(promotion), System.currentTimeMillis() + TimeUnit.DAYS.toMillis(7L));
        editor.apply();
        dismissActivities();
    }

    void tryNow(Context context, Promotion promotion)
    {
        if (promotion != null)
        {
            // remindLater runs first, so the promotion is postponed by a week and the tracked
            // activities are finished before the promotion opens.
            remindLater(context, promotion);
            promotion.open(context);
        }
    }

    int getIconRes(Context context)
    {
        // Returns 0 when no promotion is current.
        int i = 0;
        if (currentPromotion != null)
        {
            i = currentPromotion.getIconRes(context);
        }
        return i;
    }

    CharSequence getMessage(Context context)
    {
        String message = context.getString(
                R.string.promoMessage
        );
        String appName = AppHolder.getInstance().getAppName();
        // Make sure the message has a "#1" placeholder for the app name
        if (!message.contains("#1"))
        {
            // Without "#1", each "1" in the text becomes " #1 ", so "Try 1 now" turns into "Try
            // #1  now". If the text had no "1" either, " #1" is appended.
            message = message.replace("1", " #1 ");
            if (!message.contains("#1"))
            {
                message = message + " #1";
            }
        }

        // The index is taken before substitution, so the span starts where the name goes. For "Get
        // #1" with the name "Foo", start=4 and the span covers 4..7. Only the first occurrence is
        // covered.
        int start = message.indexOf("#1");
        int nameLength = appName.length();
        SpannableString styledMessage = new SpannableString(message.replace("#1", appName));
        try
        {
            // Any exception from setSpan is dropped, and the text comes back without the bold
            // span.
            styledMessage.setSpan(new StyleSpan(Typeface.BOLD), start, nameLength + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        catch (Exception exception) { }
        return styledMessage;
    }

    /**
     * Saved by ordinal, which is 0, 1 and 2 in declaration order.
     */
    static enum PromotionState
    {
        SHOW_IN_RANGE, REMIND_ME_LATER,
        NEVER_AGAIN;
    }
}
