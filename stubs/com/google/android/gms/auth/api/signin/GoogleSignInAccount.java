// Stand-in for Google Sign-In's GoogleSignInAccount: a signed-in account (never handed out).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
}
