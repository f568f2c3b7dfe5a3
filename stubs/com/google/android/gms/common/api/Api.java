// Stand-in for Google Play services' com.google.android.gms.common.api.Api (play-services-base, pre-AndroidX):
// the key of an API that a GoogleApiClient is built with, typed by that API's options.
package com.google.android.gms.common.api;

public final class Api<O> {
}
