package DorveNor;

/**
 * A token of SQL text: a word, a quoted name, a string, a number, a parameter or a symbol.
 */
public class Token {
    public static final int WORD = 0;
    public static final int NAME = 1;
    public static final int STRING = 2;
    public static final int NUMBER = 3;
    public static final int PARAMETER = 4;
    public static final int SYMBOL = 5;
    public static final int END = 6;

    private final int kind;
    private final String text;
    private final int position;

    public Token(int kind, String text, int position) {
        this.kind = kind;
        this.text = text;
        this.position = position;
    }

    public int getKind() {
        return kind;
    }

    public String getText() {
        return text;
    }

    public int getPosition() {
        return position;
    }

    /** Tells whether the token is the keyword or symbol given, in any case. */
    public boolean is(String value) {
        return (kind == WORD || kind == SYMBOL) && text.equalsIgnoreCase(value);
    }

    public boolean isEnd() {
        return kind == END;
    }

    /** Tells whether the token can name a table or a column. */
    public boolean isName() {
        return kind == WORD || kind == NAME;
    }
}
