/*
 * Holds one shared DialogCreator and shows permission snackbars with white text.
 */
package tr.gov.elbedor.namazvakti.util;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import tr.gov.elbedor.namazvakti.R;

public class DialogCreator {

    private static DialogCreator dialogCreator;
    private Context context;

    public DialogCreator(Context context) {
        this.context = context;
    }

    /**
     * Returns the first instance ever made; the context passed on any later call is ignored.
     */
    public static DialogCreator with(Context context) {
        if (dialogCreator == null) {
            dialogCreator = new DialogCreator(context);
            return dialogCreator;
        } else {
            return dialogCreator;
        }
    }

    public static void showPermissionSnackbar(View parentLayout, String message) {
        try {
            // Shows a long snackbar. If the snackbar_text view is not found, recolouring it fails
            // into the catch, and the error is printed instead of the snackbar being shown.
            Snackbar snackbar = Snackbar.make(parentLayout, message, Snackbar.LENGTH_LONG);
            ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);
            snackbar.show();
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }
}
