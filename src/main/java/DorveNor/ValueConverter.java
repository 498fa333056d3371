package DorveNor;

import java.math.BigDecimal;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Converts text values written the source's way into the engine's way for a column type: numbers with the
 * source's separators to plain numbers (1234.5), dates, times and timestamps read with their patterns to
 * yyyy-MM-dd, HH:mm:ss and yyyy-MM-dd'T'HH:mm:ss. Timestamps are read with the pattern of the number options
 * (the connection's own pattern), else the engine's.
 */
public class ValueConverter {
    private final ReadOptions numberOptions;
    private final ReadOptions dateOptions;
    private final ReadOptions timeOptions;
    private final int sqlType;

    /** The size of the column is not needed to convert its values. */
    public ValueConverter(ReadOptions numberOptions, ReadOptions dateOptions, ReadOptions timeOptions, int sqlType, int size) {
        this.numberOptions = numberOptions;
        this.dateOptions = dateOptions;
        this.timeOptions = timeOptions;
        this.sqlType = sqlType;
    }

    /** A number written with the source's separators, as a plain number. */
    public String convertNumber(String text) throws QueryException {
        String plain = text.trim();
        if (numberOptions != null && !ConfigUtil.isEmpty(numberOptions.getGroupingSeparator())) {
            plain = plain.replace(numberOptions.getGroupingSeparator(), "");
        }
        if (numberOptions != null && !ConfigUtil.isEmpty(numberOptions.getDecimalSeparator())) {
            plain = plain.replace(numberOptions.getDecimalSeparator(), ".");
        }
        try {
            return new BigDecimal(plain).toPlainString();
        } catch (NumberFormatException e) {
            return unread(text, numberOptions, "number");
        }
    }

    /** A text value of the converter's type, written the engine's way. */
    public String convertText(String text) throws QueryException {
        switch (sqlType) {
            case Types.DATE:
                return convertDate(text, dateOptions, "yyyy-MM-dd", "yyyy-MM-dd");
            case Types.TIME:
                return convertDate(text, timeOptions, "HH:mm:ss", "HH:mm:ss");
            case Types.TIMESTAMP:
                return convertDate(text, numberOptions, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss");
            default:
                return convertNumber(text);
        }
    }

    /** A number, or the default for a value that is none. */
    public int toInt(Object value, int defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? defaultValue : new BigDecimal(convertNumber(value.toString())).intValue();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    private String convertDate(String text, ReadOptions options, String engineFormat, String defaultPattern) throws QueryException {
        String pattern = options == null || ConfigUtil.isEmpty(options.getPattern()) ? defaultPattern : options.getPattern();
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(options != null && options.isLenient());
        try {
            Date date = format.parse(text.trim());
            return new SimpleDateFormat(engineFormat).format(date);
        } catch (ParseException e) {
            return unread(text, options, "value of the pattern " + pattern);
        }
    }

    /** A value that does not read: kept as it is if the options are lenient, else an error. */
    private static String unread(String text, ReadOptions options, String kind) throws QueryException {
        if (options != null && options.isLenient()) {
            return text;
        }
        throw ErrorUtil.create(ErrorCategory.STMT, "The value '{0}' is no {1}.", new Object[] { text, kind });
    }
}
