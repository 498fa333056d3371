/*
 * Turns a text payload into an array of ParamSet rows. After removing the BOM and normalizing the
 * text, the payload is classified by its delimiters. Angle brackets mean XML, and braces or square
 * brackets mean JSON. Any other text with "#temp" after its first character is treated as an
 * aggregate name and loaded from the TableSource. XML and JSON are parsed by readers that feed a
 * RowCollector, and its collected rows are copied into the result array.
 */
package DorveNor;

import java.util.Vector;

public class ResultSetResolver {

    public static ParamSet[] resolveRows(TableSource source,
                                         String input,
                                         String name,
                                         String use,
                                         boolean allowXml,
                                         boolean allowJson) throws Exception {
        ParamSet[] rows = null;
        String payload = ConfigUtil.normalize(ConfigUtil.stripBom(input));
        boolean isAggregate = false;
        boolean isXml = false;
        boolean isJson = false;
        // An empty payload skips all parsing and the method returns null, not an empty array.
        if (!ConfigUtil.isEmpty(payload)) {
            if (payload.startsWith("<") && payload.endsWith(">")) {
                isXml = true;
            } else if ((payload.startsWith("{") && payload.endsWith("}"))
                       || (payload.startsWith("[") && payload.endsWith("]"))) {
                isJson = true;
            } else {
                // The check is done on lowercased text, but the cut is made on the original, so
                // "Orders#TEMP" becomes "Orders". A match at position 0 is ignored because indexOf
                // must be greater than 0.
                if (payload.toLowerCase().indexOf("#temp") > 0) {
                    payload = payload.substring(0, payload.toLowerCase().indexOf("#temp"));
                    isAggregate = true;
                }
            }

            // If the payload looks like XML or JSON but that format is disabled, its aggregate
            // flag is false, so control falls through to the error branch.
            if (isXml && allowXml) {
                ContextFactory factory = new ContextFactory();
                CommandContext context = factory.create();
                XmlReader reader = new XmlReader(context);
                RowCollector appender = new RowCollector();
                reader.setHandler(appender);
                reader.setValidate(false);
                // A bare Row sequence is wrapped in the element named by use. For example, with
                // use "Items", "<Row>..</Row>" becomes "<Items><Row>..</Row></Items>", which the
                // "/Items/Row" path below expects. The check only matches "<Row>" or "<row>" at
                // position 0.
                if (!ConfigUtil.isEmpty(use)
                    && (payload.indexOf("<Row>") == 0
                        || payload.indexOf("<row>") == 0)) {
                    payload = "<" + use + ">" + payload + "</" + use + ">";
                }
                // The row path is "/Row" when use is empty, and "/" + use + "/Row" otherwise.
                reader.parse(payload,
                             (!ConfigUtil.isEmpty(use) ? "/" + use : "") + "/Row"
                );
                Vector results = appender.getRows();
                // The Vector is raw, so each element is cast to ParamSet as it is copied.
                rows = new ParamSet[results.size()];
                for (int i = 0; i < results.size(); i++) {
                    rows[i] = (ParamSet) results.elementAt(i);
                }
            } else if (isJson && allowJson) {
                ContextFactory factory = new ContextFactory();
                CommandContext context = factory.create();
                JsonReader reader = new JsonReader(context);
                RowCollector appender = new RowCollector();
                reader.setHandler(appender);
                reader.setValidate(false);
                // JSON rows are always read from the fixed "/json" path, whatever use holds.
                reader.parse(payload, "/json");
                Vector results = appender.getRows();
                rows = new ParamSet[results.size()];
                for (int i = 0; i < results.size(); i++) {
                    rows[i] = (ParamSet) results.elementAt(i);
                }
            } else if (isAggregate && source != null) {
                rows = source.loadTable(payload);
            } else {
                // raise error
                throw ErrorUtil.wrap(new ErrorSource.Builder()
                        .category(ErrorCategory.RSB)
                        .message(Messages.UNRECOGNIZED_INPUT,
                                "The input for [{0}] was not recognized as a valid table name or aggregate.",
                                new Object[]{name}
                        ).param("exception.code", "500")
                        .build()
                );
            }
        }
        return rows;
    }

}
