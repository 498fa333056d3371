/*
 * Consumes one to three dotted name tokens and aligns them from the right: the last is the name,
 * then the schema, then the catalog.
 */
package DorveNor;

/**
 * Reads a possibly qualified name, [catalog.][schema.]name, from the tokens.
 */
public class NameParser {

    public static TableName parseTableName(Tokenizer tokenizer, ConnectionContext context) throws QueryException {
        String[] parts = new String[3];
        int count = 0;
        while (true) {
            Token token = tokenizer.peek();
            if (!token.isName()) {
                throw tokenizer.error(ErrorFactory.create("Expected a name but found '" + token.getText() + "'."));
            }
            // A fourth part fails before it is consumed, so a.b.c.d stops at d.
            if (count == parts.length) {
                throw tokenizer.error(ErrorFactory.create("Too many parts in the name " + token.getText() + "."));
            }
            parts[count++] = tokenizer.next().getText();
            // A trailing dot leaves the loop expecting another name token.
            if (!tokenizer.peek().is(".")) break;
            tokenizer.skip();
        }
        if (count == 1) return TableName.create(null, null, parts[0]);
        if (count == 2) return TableName.create(null, parts[0], parts[1]);
        return TableName.create(parts[0], parts[1], parts[2]);
    }
}
