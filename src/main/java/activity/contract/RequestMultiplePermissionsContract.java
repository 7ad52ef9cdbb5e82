/*
 * Asks for several permissions at once. createIntent packs the permission names into a request
 * Intent through the companion's builder. getSynchronousResult answers without launching when
 * every permission is already held, mapping each name to true. parseResult reads the names and
 * grant codes back from the returned Intent and pairs them into a map from name to granted flag.
 * Empty input, a non-OK result or missing extras each give an empty map.
 */
package activity.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.ranges.RangesKt;

import kotlin.Pair;
import kotlin.TuplesKt;

public final class RequestMultiplePermissionsContract extends ActivityResultContract 
{
	public static final class RequestMultiplePermissionsCompanion 
	{
		public RequestMultiplePermissionsCompanion(DefaultConstructorMarker marker) { this(); }
		private RequestMultiplePermissionsCompanion() { super(); }
		public final Intent buildRequestIntent(String[] input) 
		{
			Intrinsics.checkNotNullParameter(input, "input");
			// The extra key written here is the same one parseResult reads, so the names can come
			// back with the result.
			Intent intent = new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS").putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input);
			Intrinsics.checkNotNullExpressionValue(intent, "Intent(ACTION_REQUEST_PE…EXTRA_PERMISSIONS, input)");
			return intent;
		}
	}
	public static final RequestMultiplePermissionsCompanion Companion = new RequestMultiplePermissionsCompanion(null);
	@Override
	public Intent createIntent(Context context, Object input) 
	{
		return buildIntent(context, (String[]) input);
	}
	@Override
	public SynchronousResult getSynchronousResult(Context context, Object input) 
	{
		return checkPermissionsSynchronously(context, (String[]) input);
	}
	public Intent buildIntent(Context context, String[] input) 
	{
		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(input, "input");
		return Companion.buildRequestIntent(input);
	}
	public SynchronousResult checkPermissionsSynchronously(Context context, String[] input) 
	{
		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(input, "input");
		// When no permissions are asked for, there is nothing to request, so an empty map is
		// returned at once.
		if (input.length == 0) 
		{
			return new SynchronousResult(MapsKt.emptyMap());
		}
		// A synchronous result is only possible when every permission is already granted.
		for (String permission : input) 
		{
			// One missing permission gives null, never a partial map.
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) 
			{
				return null;
			}
		}
		// The capacity is at least 16, and LinkedHashMap keeps the input order, so duplicate names
		// collapse into one entry.
		Map mapOfPairs = new LinkedHashMap(RangesKt.coerceAtLeast(MapsKt.mapCapacity(input.length), 16));
		int index = 0;
		int length = input.length;
		for (; index < length; index++) 
		{
			String element = input[index];
			Pair pair = TuplesKt.to(element, Boolean.TRUE);
			mapOfPairs.put(pair.getFirst(), pair.getSecond());
		}
		return new SynchronousResult(mapOfPairs);
	}
	@Override
	public Map parseResult(int resultCode, Intent intent) 
	{
		// A cancelled or failed request reports no permissions at all, rather than a map of false
		// values.
		if (resultCode != Activity.RESULT_OK) 
		{
			return MapsKt.emptyMap();
		}
		if (intent == null) 
		{
			return MapsKt.emptyMap();
		}
		String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
		int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
		// Both arrays are needed, so if either extra is absent nothing can be paired.
		if (grantResults != null && permissions != null) 
		{
			Collection destination = new ArrayList(grantResults.length);
			for (int grantResult : grantResults) 
			{
				destination.add(Boolean.valueOf(grantResult == PackageManager.PERMISSION_GRANTED));
			}
			// zip stops at the shorter list: with 3 names and 2 grant codes, only the first 2
			// names get entries. In toMap a later duplicate name overwrites an earlier one.
			return MapsKt.toMap(CollectionsKt.zip(ArraysKt.filterNotNull(permissions), destination));
		}
		return MapsKt.emptyMap();
	}
}
