package data;

import ch.garmevio.common.tools.Tools;

import dates.DateTools;

import java.util.Calendar;

public abstract class SignTools {

    // The first day of each sign, sign 0 (from 21 March) to sign 11, as month * 100 + day.
    private static final int[] FIRST_DAYS = {321, 420, 521, 621, 723, 823, 923, 1023, 1122, 1222, 120, 219};

    /**
     * The name of the sign that today's date falls in.
     */
    public static String getCurrentSignName() {
        Calendar today = DateTools.getToday();
        int day = (today.get(Calendar.MONTH) + 1) * 100 + today.get(Calendar.DAY_OF_MONTH);
        // The sign whose first day is the latest one not after today; before 20 January no first
        // day is, and the date still belongs to sign 9, which began in December.
        int sign = 9;
        int latest = 0;
        for (int i = 0; i < FIRST_DAYS.length; i++) {
            if (FIRST_DAYS[i] <= day && FIRST_DAYS[i] > latest) {
                latest = FIRST_DAYS[i];
                sign = i;
            }
        }
        return Tools.getStringResource("sign" + sign);
    }
}
