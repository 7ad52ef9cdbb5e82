/*
 * Holds the sign screen's HTML and its sign name, day and month as plain mutable fields for a
 * later print job; the print adapter reads the HTML and builds its job name and heading from the
 * three labels.
 */
package print;

/**
 * What the sign screen shows, kept for printing.
 */
public class PrintData {

    private String html;
    private int signIndex;
    private String month;
    private String day;
    private String signName;

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public void setSignIndex(int signIndex) {
        this.signIndex = signIndex;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getSignName() {
        return signName;
    }

    public void setSignName(String signName) {
        this.signName = signName;
    }
}
