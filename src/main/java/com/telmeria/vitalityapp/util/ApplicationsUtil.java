/*
 * Wraps PackageManager and startActivity calls for working with other installed apps. It checks
 * whether a package is present, launches it with an optional token, opens its store listing, and
 * tests whether any activity can handle an intent. Every call goes through the context injected in
 * the constructor, except isActivityForIntentAvailable, which uses the context passed to it.
 */
package com.telmeria.vitalityapp.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.inject.Inject;

import java.util.List;

public class ApplicationsUtil {

	private Context context;

	@Inject
	public ApplicationsUtil(Context context) {
		this.context = context;
	}

	@SuppressWarnings({"ResultOfMethodCallIgnored", "SameParameterValue"})
	public boolean isInstalled(String packageName) {
		PackageManager pm = context.getPackageManager();
		boolean installed = false;
		try {
			// The returned info is ignored; only whether NameNotFoundException is thrown decides
			// the result.
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			// Package exists
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			// Package not found
			installed = false;
		}
		return installed;
	}

	public void openApplication(String packageName, @Nullable String token) {
		PackageManager manager = context.getPackageManager();
		Intent intent = manager.getLaunchIntentForPackage(packageName);
		// The token is added only when it is non-null and non-empty; otherwise the app launches
		// without the extra.
		if (!TextUtils.isEmpty(token)) {
			intent.putExtra("com.telmeria.vitality.Activities.LoginActivity", token);
		}
		// Clears the launched app's existing task and any activities above the target, so it opens
		// fresh instead of resuming an old back stack.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}

	public void openPlayStore(String packageName) {
		// Tries the market-scheme intent first; if no store app can handle it,
		// ActivityNotFoundException triggers the fallback to a web page for the same package id.
		try {
			context.startActivity(createStoreIntent(packageName));
		} catch (ActivityNotFoundException e) {
			context.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "https://play.google.com/store/apps/details?id=" + packageName ) ) );
		}
	}

	/**
	 * Protected so that a subclass can supply a different store intent while keeping the fallback
	 * in openPlayStore.
	 */
	protected Intent createStoreIntent(String packageName) {
		return new Intent( Intent.ACTION_VIEW, Uri.parse( "market://details?id=" + packageName ) );
	}

	public boolean isActivityForIntentAvailable(Context context, Intent intent) {
		PackageManager packageManager = context.getPackageManager();
		// MATCH_DEFAULT_ONLY limits the results to activities that accept CATEGORY_DEFAULT, which
		// is how startActivity resolves an implicit intent; an empty list means false.
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}
}
