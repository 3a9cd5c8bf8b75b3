/*
 * Declares one callback, updateLastSeen, which receives an Android Context from its caller.
 */
package dalnevio.com.salesfokuz.interfaces;

import android.content.Context;

public interface OnSetLastSeenListener {
    void updateLastSeen(Context context);
}
