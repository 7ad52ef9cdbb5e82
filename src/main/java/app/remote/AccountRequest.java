/*
 * Parcelable request carrying an account, a session id and a sign-in account, plus a version code
 * that the public constructor sets to 2. writeToParcel writes the four fields under ids 1 to 4,
 * and AccountRequestCreator reads those ids back through the package-private constructor, so the
 * ids and types must stay matched between the two.
 */
package app.remote;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class AccountRequest extends j2.a_2 {

  public static final Parcelable.Creator<AccountRequest> CREATOR = new AccountRequestCreator();
  final int versionCode;
  private final Account account;
  private final int sessionId;
  private final GoogleSignInAccount signInAccount;
  public final void writeToParcel(Parcel parcel, int flags) {
    int start = j2.c_2.a(parcel);
    j2.c_2.k(parcel, 1, this.versionCode);
    j2.c_2.p(parcel, 2, this.account, flags, false);
    j2.c_2.k(parcel, 3, this.sessionId);
    j2.c_2.p(parcel, 4, this.signInAccount, flags, false);
    j2.c_2.b(parcel, start);
  }
  AccountRequest(int versionCode, Account account, int sessionId, GoogleSignInAccount signInAccount) {
    super();
    this.versionCode = versionCode;
    this.account = account;
    this.sessionId = sessionId;
    this.signInAccount = signInAccount;
  }
  public AccountRequest(Account account, int sessionId, GoogleSignInAccount signInAccount) {
    this(2, account, sessionId, signInAccount);
  }
}
