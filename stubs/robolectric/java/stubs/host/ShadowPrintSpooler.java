package stubs.host;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;

import java.io.File;
import java.io.IOException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in (Robolectric shadow) for Android's print spooler, a device service that
 * Robolectric lacks. It takes the print job and runs its adapter as a printer would: start,
 * layout, write of all pages into printed/&lt;job name&gt;.pdf under the app's files, finish.
 */
@Implements(PrintManager.class)
public class ShadowPrintSpooler {

    /** The folder that printed jobs are written to. */
    public static File outputDir() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "printed");
    }

    @Implementation
    protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter,
                             PrintAttributes attributes) {
        final CancellationSignal signal = new CancellationSignal();
        final boolean[] laidOut = {false};
        documentAdapter.onStart();
        documentAdapter.onLayout(null, attributes, signal, new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                laidOut[0] = true;
            }
        }, new Bundle());
        if (laidOut[0]) {
            File out = new File(outputDir(), printJobName + ".pdf");
            out.getParentFile().mkdirs();
            try (ParcelFileDescriptor destination = ParcelFileDescriptor.open(out,
                    ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE
                            | ParcelFileDescriptor.MODE_TRUNCATE)) {
                documentAdapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, destination, signal,
                        new PrintDocumentAdapter.WriteResultCallback() {
                        });
            } catch (IOException e) {
                throw new IllegalStateException("Could not write the print job", e);
            }
        }
        documentAdapter.onFinish();
        return null;
    }
}
