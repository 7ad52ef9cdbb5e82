package app.remote;

import android.content.Context;
import android.util.SparseIntArray;

import app.remote.n_2;

/**
 * Caches the results looked up through an availability checker.
 */
public final class ErrorCodeCache {
  private final SparseIntArray errorCodes;
  private f2.g_2 availability;

  /**
   * Creates a new cache using the provided availability checker.
   */
  public ErrorCodeCache(f2.g_2 availability) {
    super();
    this.errorCodes = new SparseIntArray();
    n_2.l(availability);
    this.availability = availability;
  }

  /**
   * Returns the cached result for the given key, or -1 if there is none.
   */
  public final int getCachedErrorCode(Context context, int errorCode) {
    return this.errorCodes.get(errorCode, -1);
  }

  /**
   * Resolves the result for the version the client requires and caches it.
   *
   * @return 0 if the client does not need the check, else the resolved code.
   */
  public final int resolveErrorCode(Context context, g2.a_2.f_2 client) {
	  n_2.l(context);
	  n_2.l(client);
	  if(!client.g()) {
		  return 0;
	  } else {
		  int minVersion = client.i();
		  int result = this.getCachedErrorCode(context, minVersion);
		  if(result != -1) {
			  return result;
		  } else {
			  int index = 0;

			  int found;
			  while(true) {
				  if(index >= this.errorCodes.size()) {
					  found = -1;
					  break;
				  }

				  result = this.errorCodes.keyAt(index);
				  if(result > minVersion && this.errorCodes.get(result) == 0) {
					  found = 0;
					  break;
				  }

				  ++index;
			  }

			  result = found;
			  if(found == -1) {
				  result = this.availability.h(context, minVersion);
			  }

			  this.errorCodes.put(minVersion, result);
			  return result;
		  }
	  }
  }

  /**
   * Clears the cache.
   */
  public final void clearCache() {
    this.errorCodes.clear();
  }
}
