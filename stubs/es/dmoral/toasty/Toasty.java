// Stand-in for the Toasty library (es.dmoral:toasty, not served): hands the message on to android.widget.Toast.
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public class Toasty {

    /** An "info" toast; the icon flag has no effect in this plain stand-in. */
    public static Toast info(Context context, CharSequence message, int duration, boolean withIcon) {
        // Toasty itself tints the toast in its info colour and shows an info icon when withIcon is
        // true; here the system's plain toast comes back.
        return Toast.makeText(context, message, duration);
    }
}
