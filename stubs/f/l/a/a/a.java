/*
 * Stand-in for the connectivity check of an unidentified library, known only by its obfuscated
 * name f.l.a.a.a; MobileRepo calls a.a(context) after a failed request.
 * a(Context) is true when the device has a connected network.
 */
package f.l.a.a;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class a {
    private a() {
    }

    @SuppressWarnings("deprecation")
    public static boolean a(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
