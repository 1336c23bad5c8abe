/* Stand-in for Google Play services' sign-in client (not served by any registry): only what SignInActivity calls. */
package com.google.android.gms.common;

/** The stand-in never fails to connect, so no result is ever made. */
public class ConnectionResult {
}
