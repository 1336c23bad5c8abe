/* Stand-in for Google Play services' sign-in client (not served by any registry): only what SignInActivity calls. */
package com.google.android.gms.common.api;

/** Done when it holds a result; one that is not done never completes here. */
public class OptionalPendingResult<R> {
    private final R result;

    public OptionalPendingResult(R result) { this.result = result; }

    public boolean isDone() { return result != null; }
    public R get() { return result; }

    public void setResultCallback(ResultCallback<R> callback) {
        if (result != null) {
            callback.onResult(result);
        }
    }
}
