/* Stand-in for Google Play services' sign-in client (not served by any registry): only what SignInActivity calls. */
package com.google.android.gms.auth.api.signin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions("openid", "profile");
    private final String[] scopes;

    private GoogleSignInOptions(String... scopes) { this.scopes = scopes; }

    /**
     * Gives scope names as strings; Play services' getScopeArray returns Scope objects.
     */
    public String[] getScopeArray() { return scopes.clone(); }

    public static class Builder {
        private final List<String> scopes;

        public Builder(GoogleSignInOptions options) { scopes = new ArrayList<>(Arrays.asList(options.scopes)); }

        public Builder requestEmail() {
            scopes.add("email");
            return this;
        }

        public GoogleSignInOptions build() { return new GoogleSignInOptions(scopes.toArray(new String[0])); }
    }
}
