/*
 * Wraps the platform AlertDialog.Builder. Each setter forwards to it and returns this, so calls
 * can be chained before create builds the dialog.
 */
package ch.garmevio.common.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;

public abstract class DialogUtils {

    /**
     * An alert dialog builder whose title may be HTML.
     */
    public static class AlertDialogBuilder {

        private final AlertDialog.Builder builder;

        public AlertDialogBuilder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public AlertDialogBuilder setTitle(String title, boolean isHtml) {
            // With isHtml, "<b>Title</b>" shows as a bold "Title" under the legacy HTML mode;
            // without it, the tags appear as literal text.
            builder.setTitle(isHtml ? Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY) : title);
            return this;
        }

        public AlertDialogBuilder setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        public AlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textId, listener);
            return this;
        }

        public AlertDialog create() {
            return builder.create();
        }
    }
}
