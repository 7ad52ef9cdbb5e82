package campaigns;

import android.content.Context;

/**
 * A promotion that the promotion popup can show.
 */
public abstract class Promotion {

    public abstract String getId();

    public abstract String getTitle(Context context);

    public abstract int getIconRes(Context context);

    /**
     * Takes the user to what is promoted.
     */
    public abstract void open(Context context);
}
