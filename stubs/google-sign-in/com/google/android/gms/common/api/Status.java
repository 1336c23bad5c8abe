/* Stand-in for Google Play services' sign-in client (not served by any registry): only what SignInActivity calls. */
package com.google.android.gms.common.api;

/** A completed call; the stand-in's calls always succeed. */
public class Status {
}
