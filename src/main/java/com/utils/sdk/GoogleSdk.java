/*
 * Drives Google Sign-In for the Cocos JavaScript layer. init must run first, because it builds the
 * sign-in client from the google_client_id string resource and asks for an ID token and email.
 * GoogleSignIn then takes either the interactive path, whose result comes back through
 * onActivityResult, or a silent refresh. Both paths end in handleSignInResult, which reports
 * onLoginSuccess, onLoginCancel or onLoginError through SdkUtils.callTSMethod.
 */
package com.utils.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import org.cocos2dx.javascript.service.SDKClass;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class GoogleSdk extends SDKClass implements IGoogleAccount {
	private final static String tsCallBackPath = "cc.GoogleSDK._nativeCallback";
	static final String TAG = "GoogleSdk";
	/**
	 * Request code that tags the sign-in Activity so onActivityResult can pick out its result.
	 */
	private static final int RC_SIGN_IN = 9001;

	private GoogleSignInClient mGoogleSignInClient;

	public GoogleSdk() {
	}


	@Override
	public void init(Context context) {
		super.init(context);
		this.configureGoogleSignIn();
	}

	private void configureGoogleSignIn() {
		String packageName = getContext().getPackageName();
		// Looks the client ID up by name at runtime; if the resource is missing, getIdentifier
		// returns 0 and getString throws, so init fails.
		int resId = getContext().getResources().getIdentifier("google_client_id", "string", packageName);
		String googleClientId = getContext().getString(resId);
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(googleClientId).requestEmail().build();
		mGoogleSignInClient = GoogleSignIn.getClient((Cocos2dxActivity)this.getContext(), gso);
	}

	public void GoogleSignIn() {
		// 检查 Google Play Services 是否可用
		int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getContext());
		// Without Play services neither sign-in path can run, so the caller gets an error code
		// string and nothing is started.
		if (status != ConnectionResult.SUCCESS) {
			Log.e(TAG, "Google Play services unavailable: " + status);
			callTSMethod("onLoginError", "GOOGLE_PLAY_SERVICE_UNAVAILABLE");
			return;
		}

		// An account already signed in is refreshed silently, with its ID token, without showing
		// any interface.
		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getContext());

		if (account == null){
			Intent signInIntent = mGoogleSignInClient.getSignInIntent();
			Cocos2dxActivity activity = (Cocos2dxActivity)getContext();
			activity.startActivityForResult(signInIntent, RC_SIGN_IN);
		}else {
			mGoogleSignInClient.silentSignIn().addOnCompleteListener(this::handleSignInResult);
		}
	}

	public void GoogleSignOut() {
		mGoogleSignInClient.signOut().addOnCompleteListener(task -> {
			Log.d(TAG, "Google Sign-Out Successful" + task.isSuccessful());
			// The payload is the text "true" or "false".
			callTSMethod("onLoginOutComplete", String.valueOf(task.isSuccessful()));
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with any other request code are ignored here.
		if (requestCode == RC_SIGN_IN) {
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			handleSignInResult(task);
		}
	}

	private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
		try {
			GoogleSignInAccount account = completedTask.getResult(ApiException.class);
			updateAccount(account);
		} catch (ApiException e) {
			int status = e.getStatusCode();
			Log.w(TAG, "Login Failed: " + status);
			// These two status codes are reported as a cancel rather than an error; for any other
			// code, the exception message is sent as onLoginError.
			if (status == 12501 || status == 16) {
				callTSMethod("onLoginCancel", "");
				return;
			}
			callTSMethod("onLoginError", e.getMessage());
		}
	}

	private void updateAccount(final GoogleSignInAccount account){
		JSONObject jsonData = new JSONObject();
		try {
			// Any failure while building the JSON is reported as onLoginError instead of success.
			jsonData.put("id", account.getId());
			jsonData.put("account", account.getAccount());
			jsonData.put("idToken", account.getIdToken());
			jsonData.put("email", account.getEmail());
			callTSMethod("onLoginSuccess", jsonData.toString());
		} catch (Exception e) {
			callTSMethod("onLoginError", "Data parse error");
		}
	}

	private void callTSMethod(final String method, final String data) {
		SdkUtils.callTSMethod(getContext(), tsCallBackPath, TAG, method, data);
	}
}
