/*
 * Rebuilds an l_2 from a parcel by field id and passes fields 1 to 9 to its constructor in id
 * order.
 */
package app.remote;

import android.os.Parcel;
import android.os.Parcelable;

import app.remote.l_2;

public final class StatusCreator implements Parcelable.Creator {

  public final Object createFromParcel(Parcel parcel) {
    int end = j2.b_2.y(parcel);
    int field1 = 0;
    long field4 = 0L;
    long field5 = 0L;
    String field6 = null;
    String field7 = null;
    int field3 = 0;
    int field2 = 0;
    int field8 = 0;
    // Field 9 defaults to -1 while the others default to 0 or null, so a parcel without id 9
    // yields -1 for it.
    int field9 = -1;

    // Ids 1, 2, 3, 8 and 9 go into ints, 4 and 5 into longs, and 6 and 7 into strings; any other
    // id is skipped, so extra fields do not stop the read.
    while(parcel.dataPosition() < end) {
      int header = j2.b_2.r(parcel);
      switch(j2.b_2.l(header)) {
      case 1:
        field1 = j2.b_2.t(parcel, header);
        break;
      case 2:
        field2 = j2.b_2.t(parcel, header);
        break;
      case 3:
        field3 = j2.b_2.t(parcel, header);
        break;
      case 4:
        field4 = j2.b_2.u(parcel, header);
        break;
      case 5:
        field5 = j2.b_2.u(parcel, header);
        break;
      case 6:
        field6 = j2.b_2.f(parcel, header);
        break;
      case 7:
        field7 = j2.b_2.f(parcel, header);
        break;
      case 8:
        field8 = j2.b_2.t(parcel, header);
        break;
      case 9:
        field9 = j2.b_2.t(parcel, header);
        break;
      default:
        j2.b_2.x(parcel, header);
      }
    }

    j2.b_2.k(parcel, end);
    return new l_2(field1, field2, field3, field4, field5, field6, field7, field8, field9);
  }

  public final Object[] newArray(int size) {
    return new l_2[size];
  }
}
