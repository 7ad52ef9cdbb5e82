/*
 * Rebuilds an AccountRequest from a parcel written by AccountRequest.writeToParcel, matching each
 * field by its id rather than by its position.
 */
package app.remote;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class AccountRequestCreator implements Parcelable.Creator {

  public final Object createFromParcel(Parcel parcel) {
    int end = j2.b_2.y(parcel);
    int versionCode = 0;
    int sessionId = 0;
    Account account = null;
    GoogleSignInAccount signInAccount = null;

    // Reads headers until the parcel position reaches end; ids 1 and 3 go into ints, 2 and 4 into
    // parcelables, and other ids are skipped. A field that never appears keeps 0 or null, so an
    // absent version gives 0, not 2.
    while(parcel.dataPosition() < end) {
      int header = j2.b_2.r(parcel);
      int fieldId = j2.b_2.l(header);
      switch(fieldId) {
        case 1:
          versionCode = j2.b_2.t(parcel, header);
          break;
        case 2:
          account = (Account) j2.b_2.e(parcel, header, Account.CREATOR);
          break;
        case 3:
          sessionId = j2.b_2.t(parcel, header);
          break;
        case 4:
          signInAccount = (GoogleSignInAccount) j2.b_2.e(parcel, header, GoogleSignInAccount.CREATOR);
          break;
        default:
          j2.b_2.x(parcel, header);
          break;
      }
    }

    j2.b_2.k(parcel, end);
    return new AccountRequest(versionCode, account, sessionId, signInAccount);
  }

  public final Object[] newArray(int size) {
    return new AccountRequest[size];
  }
}
