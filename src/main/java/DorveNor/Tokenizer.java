package DorveNor;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits SQL text into tokens and reads them in order.
 */
public class Tokenizer {
    private final List<Token> tokens = new ArrayList<Token>();
    private int index;

    public Tokenizer(String text) throws QueryException {
        int i = 0;
        int n = text.length();
        while (i < n) {
            char c = text.charAt(i);
            int start = i;
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '\'') {
                StringBuilder sb = new StringBuilder();
                i++;
                while (true) {
                    if (i >= n) throw ErrorFactory.create("Unterminated string starting at position " + start + ".");
                    if (text.charAt(i) == '\'') {
                        if (i + 1 < n && text.charAt(i + 1) == '\'') {
                            sb.append('\'');
                            i += 2;
                            continue;
                        }
                        i++;
                        break;
                    }
                    sb.append(text.charAt(i++));
                }
                tokens.add(new Token(Token.STRING, sb.toString(), start));
            } else if (c == '[' || c == '"' || c == '`') {
                // A name closes at the first ] for [, or at the same character for " and `; there
                // is no escape inside a name.
                char close = c == '[' ? ']' : c;
                int end = text.indexOf(close, i + 1);
                if (end < 0) throw ErrorFactory.create("Unterminated name starting at position " + start + ".");
                tokens.add(new Token(Token.NAME, text.substring(i + 1, end), start));
                i = end + 1;
            } else if (Character.isDigit(c) || (c == '.' && i + 1 < n && Character.isDigit(text.charAt(i + 1)))) {
                while (i < n && (Character.isDigit(text.charAt(i)) || text.charAt(i) == '.')) i++;
                tokens.add(new Token(Token.NUMBER, text.substring(start, i), start));
            } else if (c == '@' || Character.isLetter(c) || c == '_' || c == '#') {
                i++;
                while (i < n && (Character.isLetterOrDigit(text.charAt(i)) || "_#$@".indexOf(text.charAt(i)) >= 0)) i++;
                tokens.add(new Token(c == '@' ? Token.PARAMETER : Token.WORD, text.substring(start, i), start));
            } else if ((c == '<' || c == '>' || c == '!') && i + 1 < n && (text.charAt(i + 1) == '=' || text.charAt(i + 1) == '>')) {
                tokens.add(new Token(Token.SYMBOL, text.substring(i, i + 2), start));
                i += 2;
            } else {
                tokens.add(new Token(Token.SYMBOL, String.valueOf(c), start));
                i++;
            }
        }
        // The END token is always last. peek(ahead) is clamped to it and next never moves past it,
        // so reading on keeps returning END.
        tokens.add(new Token(Token.END, "", n));
    }

    public Token peek() {
        return tokens.get(index);
    }

    public Token peek(int ahead) {
        return tokens.get(Math.min(index + ahead, tokens.size() - 1));
    }

    public Token next() {
        Token token = tokens.get(index);
        if (!token.isEnd()) index++;
        return token;
    }

    public void skip() {
        next();
    }

    public void expect(String value) throws QueryException {
        Token token = peek();
        if (!token.is(value)) {
            throw error(ErrorFactory.create("Expected " + value + " but found '" + token.getText() + "'."));
        }
        skip();
    }

    /** Adds the position of the current token to an error. */
    public QueryException error(QueryException e) {
        // The error code is kept; the position is that of the current token, not of the one that
        // failed.
        return new QueryException(e.getCode(), e.getMessage() + " (at position " + peek().getPosition() + ")", e);
    }
}
