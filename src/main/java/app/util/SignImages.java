package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * The pictures of the signs, drawables sign_0 to sign_11.
 */
public abstract class SignImages {

    /**
     * @param size 1 for the small picture, 2 for the large one
     */
    public static Bitmap getImage(Context context, int index, int size) {
        int res = context.getResources().getIdentifier("sign_" + index, "drawable", context.getPackageName());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = size == 1 ? 2 : 1;
        return BitmapFactory.decodeResource(context.getResources(), res, options);
    }
}
