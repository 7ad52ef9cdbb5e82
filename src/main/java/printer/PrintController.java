/*
 * A single enum instance looks up the print manager through the adapter's context and starts a job
 * named by the adapter.
 */
package printer;

import android.content.Context;
import android.print.PrintManager;

import printing.PrintAdapter;

/**
 * Hands a document to the system's print service.
 */
public enum PrintController {

    INSTANCE;

    public void print(PrintAdapter adapter) {
        PrintManager printManager = (PrintManager) adapter.getContext().getSystemService(Context.PRINT_SERVICE);
        printManager.print(adapter.getJobName(), adapter, null);
    }
}
