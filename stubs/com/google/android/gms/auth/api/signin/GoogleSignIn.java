// Stand-in for Google Sign-In's GoogleSignIn: always answers "not signed in".
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
	public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
		return new Task<GoogleSignInAccount>(new ApiException());
	}
}
