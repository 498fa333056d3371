package DorveNor;

import java.text.MessageFormat;
import java.util.Hashtable;

/**
 * One error record: its category, code, name, message and properties.
 */
public class ErrorSource {
    private final ErrorCategory category;
    private final int code;
    private final String name;
    private final String message;
    private final Hashtable<String, String> params;

    public ErrorSource(ErrorCategory category, int code, String name, String message, Hashtable<String, String> params) {
        this.category = category;
        this.code = code;
        this.name = name;
        this.message = message;
        this.params = params;
    }

    public ErrorCategory getCategory() {
        return category;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    public String getParam(String key) {
        return params.get(key);
    }

    public static class Builder {
        private ErrorCategory category = ErrorCategory.CORE;
        private String name;
        private String message;
        private final Hashtable<String, String> params = new Hashtable<String, String>();

        public Builder category(ErrorCategory category) {
            this.category = category;
            return this;
        }

        public Builder message(String name, String format, Object[] args) {
            this.name = name;
            this.message = MessageFormat.format(format.replace("'", "''"), args);
            return this;
        }

        public Builder param(String key, String value) {
            params.put(key, value);
            return this;
        }

        /** Builds the record; its code is its "exception.code" property, -1 without one. */
        public ErrorSource build() {
            return new ErrorSource(category, ConfigUtil.parseInt(params.get("exception.code"), -1), name, message, params);
        }
    }
}
