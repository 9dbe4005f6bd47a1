/*
 * Stand-in for the start-up call of an unidentified library (the first commit names it only as
 * the obfuscated f.e.f_2.c(Context), called once from AppController.onCreate). Which library it
 * initialised cannot be told from the code, so this does nothing.
 */
package f.e;

import android.content.Context;

public final class f_2 {
    private f_2() {
    }

    public static void c(Context context) {
    }
}
