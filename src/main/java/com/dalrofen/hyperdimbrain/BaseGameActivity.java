package com.dalrofen.hyperdimbrain;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Base of a screen that signs in to the games service. It holds the games client; the outcome of
 * a sign-in the user asks for goes to onSignInSucceeded or onSignInFailed.
 */
public abstract class BaseGameActivity extends Activity {

	private GoogleApiClient mClient = new GoogleApiClient();

	public abstract void onSignInSucceeded();

	public abstract void onSignInFailed();

	public GoogleApiClient getApiClient() {
		return mClient;
	}

	public boolean isSignedIn() {
		return mClient.isConnected();
	}

	public void beginUserInitiatedSignIn() {
		mClient.connect();
		if (mClient.isConnected()) onSignInSucceeded(); else onSignInFailed();
	}

	public void signOut() {
		mClient.disconnect();
	}

}
