/* Stand-in for Google Play services' sign-in client (not served by any registry): only what SignInActivity calls. */
package com.google.android.gms.auth.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.Status;

public final class Auth {
    /**
     * A plain string here; in Play services this constant is an Api object that addApi receives.
     */
    public static final String GOOGLE_SIGN_IN_API = "Auth.GOOGLE_SIGN_IN_API";
    public static final SignInApi GoogleSignInApi = new SignInApi();

    /**
     * The account of a successful sign-in is kept in the device's preferences until sign-out.
     * The sign-in intent asks for an account; its result carries EXTRA_EMAIL and EXTRA_DISPLAY_NAME.
     */
    public static final class SignInApi {
        public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
        public static final String EXTRA_EMAIL = "email";
        public static final String EXTRA_DISPLAY_NAME = "displayName";
        private Context context;

        private SharedPreferences accounts(GoogleApiClient client) {
            if (client != null) {
                context = client.getContext().getApplicationContext();
            }
            return context.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
        }

        public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
            SharedPreferences accounts = accounts(client);
            String email = accounts.getString(EXTRA_EMAIL, null);
            return new OptionalPendingResult<>(email == null ? null : new GoogleSignInResult(
                    new GoogleSignInAccount(email, accounts.getString(EXTRA_DISPLAY_NAME, null))));
        }

        public Intent getSignInIntent(GoogleApiClient client) {
            accounts(client);
            return new Intent(ACTION_SIGN_IN);
        }

        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            String email = data == null ? null : data.getStringExtra(EXTRA_EMAIL);
            if (email == null) {
                return new GoogleSignInResult(null);
            }
            String displayName = data.getStringExtra(EXTRA_DISPLAY_NAME);
            accounts(null).edit().putString(EXTRA_EMAIL, email).putString(EXTRA_DISPLAY_NAME, displayName).apply();
            return new GoogleSignInResult(new GoogleSignInAccount(email, displayName));
        }

        public OptionalPendingResult<Status> signOut(GoogleApiClient client) {
            accounts(client).edit().clear().apply();
            return new OptionalPendingResult<>(new Status());
        }

        /**
         * Only clears the stored account, as signOut does; Play services' revokeAccess also
         * withdraws the app's granted access.
         */
        public OptionalPendingResult<Status> revokeAccess(GoogleApiClient client) {
            return signOut(client);
        }
    }
}
