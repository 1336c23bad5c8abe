/* Stand-in for Google Play services' sign-in client (not served by any registry): only what SignInActivity calls. */
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
