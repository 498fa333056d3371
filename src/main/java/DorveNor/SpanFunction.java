package DorveNor;

public class SpanFunction extends BaseFunction implements Function {

    @Override
    public String evaluate(String originalValue,
                           String[] args) throws QueryException {
        if (args.length < 1) {
            throw new QueryException(ConfigUtil.codeOf(this),
                                     "You must set one parameter."
            );
        }

        return "<span style=" + args[0] + ">"
               + originalValue
               + "</span>";
    }

}
