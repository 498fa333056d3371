package DorveNor;

import java.sql.Timestamp;

/**
 * A TIMESTAMP value, compared to the nanosecond.
 */
public class TimestampValue {
    private final Timestamp value;

    public TimestampValue(Timestamp value) {
        this.value = value;
    }

    public int compare(TimestampValue other) {
        return value.compareTo(other.value);
    }
}
