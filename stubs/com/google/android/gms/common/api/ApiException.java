// Stand-in for Google Play Services' ApiException: a failed call (here: not signed in).
package com.google.android.gms.common.api;

public class ApiException extends Exception {
}
