package DorveNor;

import java.sql.Date;
import java.time.LocalDate;

/**
 * A DATE value, compared by its day alone.
 */
public class DateValue {
    private final LocalDate day;

    private DateValue(LocalDate day) {
        this.day = day;
    }

    public static DateValue of(Date date) {
        return new DateValue(date.toLocalDate());
    }

    public int compare(DateValue other) {
        return day.compareTo(other.day);
    }
}
