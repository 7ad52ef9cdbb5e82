/*
 * Turns a PrintData into a PDF for the Android print framework. onLayout records the page
 * attributes the framework chose and names the document. onWrite then builds a PrintedPdfDocument
 * with those attributes, fills it through writePages and streams it to the destination. writePages
 * lays the heading and the HTML text out once at the page's content width, then slices that single
 * layout into pages. onWrite depends on onLayout having run first, since attributes is only set
 * there.
 */
package printing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;

import print.PrintData;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Prints a sign's reading: its name and day, then the text, on as many pages as it needs.
 */
public class PrintAdapter extends PrintDocumentAdapter {

    private final PrintData data;
    private final Context context;
    /**
     * Set by each onLayout call and read by the next onWrite; null until the first layout.
     */
    private PrintAttributes attributes;

    public PrintAdapter(PrintData data, Context context) {
        this.data = data;
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getJobName() {
        // String concatenation turns a missing field into "null"; with sign "Leo", day "5" and
        // month "March" the name is "Leo 5 March".
        return data.getSignName() + " " + data.getDay() + " " + data.getMonth();
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                         CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }
        attributes = newAttributes;
        PrintDocumentInfo info = new PrintDocumentInfo.Builder(getJobName() + ".pdf")
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .build();
        // The second argument reports whether the layout changed, so equal attributes let the
        // framework keep what it already has.
        callback.onLayoutFinished(info, !newAttributes.equals(oldAttributes));
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                        CancellationSignal cancellationSignal, WriteResultCallback callback) {
        PrintedPdfDocument document = new PrintedPdfDocument(context, attributes);
        try {
            writePages(document);
            document.writeTo(new FileOutputStream(destination.getFileDescriptor()));
            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
        } catch (IOException e) {
            callback.onWriteFailed(e.toString());
        } finally {
            document.close();
        }
    }

    private void writePages(PrintedPdfDocument document) {
        SpannableStringBuilder text = new SpannableStringBuilder(getJobName()).append("\n\n");
        // A null HTML prints only the heading and the blank lines after it.
        text.append(Html.fromHtml(data.getHtml() == null ? "" : data.getHtml(), Html.FROM_HTML_MODE_LEGACY));
        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setTextSize(12);
        PdfDocument.Page page = document.startPage(0);
        Rect content = page.getInfo().getContentRect();
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, content.width())
                .setAlignment(Layout.Alignment.ALIGN_NORMAL).build();
        int line = 0;
        int pageNumber = 0;
        while (true) {
            // Each page takes the whole lines that fit below the previous page's last one.
            int top = layout.getLineTop(line);
            int last = line;
            while (last + 1 < layout.getLineCount() && layout.getLineBottom(last + 1) - top <= content.height()) {
                last++;
            }
            Canvas canvas = page.getCanvas();
            // Shifts the layout up by top so this slice's first line lands at the content
            // rectangle's corner, and the clip hides lines outside the slice.
            canvas.translate(content.left, content.top - top);
            canvas.clipRect(0, top, content.width(), layout.getLineBottom(last));
            layout.draw(canvas);
            document.finishPage(page);
            line = last + 1;
            if (line >= layout.getLineCount()) {
                break;
            }
            page = document.startPage(++pageNumber);
        }
    }
}
