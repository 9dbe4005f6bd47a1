/*
 * Stand-in for the start-up call of an unidentified library, known only by its obfuscated name
 * f.e.f_2.c(Context), called once from AppController.onCreate. Which library it initialises
 * cannot be told from the code, so this does nothing.
 */
package f.e;

import android.content.Context;

public final class f_2 {
    private f_2() {
    }

    public static void c(Context context) {
    }
}
