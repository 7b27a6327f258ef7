/* Stand-in for the Vitamio player library (io.vov.vitamio.Vitamio): its loader of native player
 * libraries. The stand-in player needs none, so loading always succeeds. */
package io.vov.vitamio;

import android.content.Context;

/**
 * Native-library loader of the player.
 */
public final class Vitamio {

    private Vitamio() {
    }

    /** Loads the player libraries packed in raw resource rawId; here there are none to load. */
    public static boolean initialize(Context ctx, int rawId) {
        return true;
    }
}
