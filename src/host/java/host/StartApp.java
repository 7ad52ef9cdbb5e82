/*
 * Runs as one Robolectric test with native graphics. It builds a launch intent from system
 * properties, starts the activity through Robolectric's controller, and idles the main looper so
 * pending work can run. It then walks the window's view tree to print visible text, and draws the
 * decor view into a bitmap that it writes out as a PNG. All settings are read through one helper,
 * which treats unset and placeholder values as absent. The server setting is only copied into the
 * horoscope.server system property, so it is in place before the activity is built.
 */
package host;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host here: starts the manifest's launcher activity, or the activity and extras named
 * by -Dstart.activity and -Dstart.extras (name=value, comma-separated), prints the texts that the
 * screen shows and saves a picture of it to -Dstart.png. -Dstart.server points the app at a
 * content server, such as the stand-in of stubs/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Returns the fallback when the property is missing, empty, or still an unreplaced "${...}"
     * placeholder; e.g. "${start.png}" yields "target/start.png".
     */
    private static String property(String name, String fallback) {
        String value = System.getProperty(name, "");
        return value.isEmpty() || value.startsWith("${") ? fallback : value;
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String server = property("start.server", null);
        if (server != null) {
            // A server root S becomes "S/getdailynew?", so the caller should give the root without
            // a trailing slash or query.
            System.setProperty("horoscope.server", server + "/getdailynew?");
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String activity = property("start.activity", null);
        // With no activity named, the launcher activity of this package is resolved from its
        // manifest.
        if (activity == null) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
            ResolveInfo launcher = context.getPackageManager().resolveActivity(intent, 0);
            activity = launcher.activityInfo.name;
        }
        intent.setComponent(new ComponentName(context, activity));
        // "a=5,b=true,c=x" puts the int 5, the boolean true and the string "x". An empty property
        // splits into one empty string, which has no '=' and is skipped. split with limit 2 keeps
        // any later '=' in the value. "TRUE" stays a string because only lowercase matches. Digits
        // beyond the int range make parseInt throw, which fails the run.
        for (String extra : property("start.extras", "").split(",")) {
            String[] pair = extra.split("=", 2);
            if (pair.length == 2) {
                if (pair[1].matches("-?\\d+")) {
                    intent.putExtra(pair[0], Integer.parseInt(pair[1]));
                } else if (pair[1].equals("true") || pair[1].equals("false")) {
                    intent.putExtra(pair[0], Boolean.parseBoolean(pair[1]));
                } else {
                    intent.putExtra(pair[0], pair[1]);
                }
            }
        }
        // asSubclass throws ClassCastException when the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(activity).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        // Lets the screen lay out, and a fetch of readings finish, before the picture is taken.
        for (int i = 0; i < 30; i++) {
            // idle runs the tasks queued on the main looper, and the sleep gives background
            // threads time to post theirs: 30 rounds of 100 ms, about three seconds.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        System.out.println("Screen: " + activity + " \"" + screen.getTitle() + "\"");
        View root = screen.getWindow().getDecorView();
        printTexts(root);
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        String png = property("start.png", "target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png);
    }

    private static void printTexts(View view) {
        // A view that is invisible or gone hides its whole subtree, so none of its children are
        // printed either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof WebView) {
            // Robolectric does not render web content. The shadow records the last
            // loadDataWithBaseURL call, so that HTML is printed as text, and a page loaded any
            // other way prints nothing.
            ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) view).getLastLoadDataWithBaseURL();
            String html = page == null ? null : page.data;
            if (html != null) {
                // Style blocks are removed first so that their CSS is not printed as text. (?s)
                // lets the pattern span newlines, and the lazy match stops at the first closing
                // tag. Each further line is indented to line up under the first.
                System.out.println("  " + Html.fromHtml(html.replaceAll("(?s)<style.*?</style>", ""), 0).toString().trim().replace("\n", "\n  "));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
