/* Stand-in for Google Play services' sign-in client (not served by any registry): only what SignInActivity calls. */
package com.google.android.gms.auth.api.signin;

/** A failed or cancelled sign-in has no account. */
public class GoogleSignInResult {
    private final GoogleSignInAccount account;

    public GoogleSignInResult(GoogleSignInAccount account) { this.account = account; }

    public boolean isSuccess() { return account != null; }
    public GoogleSignInAccount getSignInAccount() { return account; }
}
