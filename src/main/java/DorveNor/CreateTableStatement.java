/*
 * Parses the head of a CREATE-style statement into an object kind and a name, and records whether
 * an IF NOT EXISTS guard was given. After the first token is skipped, the kind is read, and then
 * parseName reads the optional guard and the table name. copyFrom carries both fields, so clones
 * keep them. For example, the tokens LOCAL VIEW IF NOT EXISTS v give the kind LOCAL VIEW, the
 * guard flag set and the name v.
 */
package DorveNor;

public class CreateTableStatement extends Statement
{
    private boolean ifNotExists = false;
    private String objectType = "TABLE";

    @Override
    public void executeBody(QueryVisitor queryVisitor) throws Exception
    {

    }

    public CreateTableStatement(ConnectionContext connectCtx)
    {
        super(connectCtx);
    }

    public boolean isIfNotExists()
    {
        return ifNotExists;
    }

    public CreateTableStatement(Tokenizer tokenizer, ConnectionContext connectCtx) throws Exception
    {
        super(connectCtx);
        // Skips the token the tokenizer is currently on before the object kind is read.
        tokenizer.skip();
        Token token = tokenizer.peek();
        if (token.is("TABLE"))
        {
            tokenizer.skip();
            objectType = "TABLE";
        }
        else if (token.is("LOCAL"))
        {
            tokenizer.skip();
            tokenizer.expect("VIEW");
            objectType = "LOCAL VIEW";
        }
        else if (token.is("DERIVED"))
        {
            tokenizer.skip();
            tokenizer.expect("VIEW");
            objectType = "DERIVED VIEW";
        }
        else
        {
            // Anything other than TABLE, LOCAL or DERIVED must be VIEW, so an unknown kind fails
            // here through expect.
            tokenizer.expect("VIEW");
            objectType = "VIEW";
        }
        parseName(tokenizer);
    }

    @Override
    public Object clone()
    {
        // The clone starts with a null context and then takes its state from this statement
        // through copyFrom.
        CreateTableStatement clone = new CreateTableStatement(null);
        clone.copyFrom(this);
        return clone;
    }

    public String getObjectType()
    {
        return objectType;
    }

    @Override
    protected void copyFrom(Statement statement)
    {
        super.copyFrom(statement);
        CreateTableStatement createTableStatement = ((CreateTableStatement) statement);
        ifNotExists = createTableStatement.ifNotExists;
        objectType = createTableStatement.objectType;
    }

    private void parseName(Tokenizer tokenizer) throws Exception
    {
        Token token = tokenizer.peek();
        if (token.is("IF"))
        {
            // NOT is optional here, so IF EXISTS also sets the flag.
            tokenizer.skip();
            if (tokenizer.peek().is("NOT"))
            {
                tokenizer.skip();
            }
            tokenizer.expect("EXISTS");
            ifNotExists = true;
            token = tokenizer.peek();
        }
        // The token is peeked again after the guard, so a statement that ends right after EXISTS
        // is caught.
        if (token.isEnd())
        {
            throw tokenizer.error(ErrorFactory.create("Expected table name but statement ended prematurely."));
        }
        TableName tableName = NameParser.parseTableName(tokenizer, getContext());
        this.tableName = tableName.getName();
        // tableName keeps only the bare name, while fullName is rebuilt from the catalog, the
        // schema and that bare name.
        fullName = TableName.create(tableName.getCatalog(), tableName.getSchema(), this.tableName).toString();
    }
}
