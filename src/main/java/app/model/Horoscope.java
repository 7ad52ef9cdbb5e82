package app.model;

import java.util.GregorianCalendar;

/**
 * One day's readings of the twelve signs, three decans each, in one language.
 * <p>
 * The server's text holds 72 fields separated by '§': for sign 0 to 11 and decan 1 to 3 in turn,
 * the title and then the text. An optional 73rd field is a message that is shown instead of the
 * decans.
 */
public class Horoscope {

    public static final int SIGNS = 12;
    public static final int DECANS = 3;
    private static final String SEPARATOR = "§";

    public static class Decan {
        public final String title;
        public final String text;

        public Decan(String title, String text) {
            this.title = title;
            this.text = text;
        }
    }

    public static class Sign {
        public final Decan[] decans = new Decan[DECANS];
    }

    public final GregorianCalendar date;
    public final String language;
    public final Sign[] signs = new Sign[SIGNS];
    private final boolean error;
    private String message;

    private Horoscope(GregorianCalendar date, String language, boolean error, String message) {
        // A copy, so that later changes to the caller's calendar leave this date alone.
        this.date = (GregorianCalendar) date.clone();
        this.language = language;
        this.error = error;
        this.message = message;
    }

    /**
     * @return the readings, or null when the text does not hold 72 or 73 fields
     */
    public static Horoscope parse(String raw, GregorianCalendar date, String language) {
        String[] fields = raw.trim().split(SEPARATOR, -1);
        if (fields.length != SIGNS * DECANS * 2 && fields.length != SIGNS * DECANS * 2 + 1) {
            return null;
        }
        Horoscope horoscope = new Horoscope(date, language, false, null);
        int field = 0;
        for (int sign = 0; sign < SIGNS; sign++) {
            horoscope.signs[sign] = new Sign();
            for (int decan = 0; decan < DECANS; decan++) {
                horoscope.signs[sign].decans[decan] = new Decan(fields[field].trim(), fields[field + 1].trim());
                field += 2;
            }
        }
        if (field < fields.length && !fields[field].trim().isEmpty()) {
            horoscope.message = fields[field].trim();
        }
        return horoscope;
    }

    /**
     * A reading that stands for a failed fetch: it shows the given text.
     */
    public static Horoscope createError(String text, GregorianCalendar date) {
        return new Horoscope(date, null, true, text);
    }

    public boolean isError() {
        return error;
    }

    public String getText() {
        return message;
    }

    public boolean hasMessage() {
        return message != null;
    }

    public String getMessage() {
        return message;
    }
}
