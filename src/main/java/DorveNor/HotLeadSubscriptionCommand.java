/*
 * Sends a PUT with a JSON body carrying the Active value to a contact's hotlead-subscription URL,
 * then marks the request context complete on a 204 reply.
 */
package DorveNor;

import java.net.HttpURLConnection;

public class HotLeadSubscriptionCommand extends ODataWriteCommand implements CommandInterface
{
    private StringBuilder urlBuilder = new StringBuilder();

    @Override
    public String getCommandName()
    {
        return "";
    }

    @Override
    public void execute(RequestContext ctx) throws QueryException
    {
        // urlBuilder is a field that is never reset, so calling execute twice on one instance
        // appends a second URL to the first.
        init(ctx);
        urlBuilder.append(baseUrl).append("contacts/").append(ctx.getValue("ContactId")).append("/hotlead-subscription");
        JsonObjectBuilder builder = new JsonObjectBuilder();
        builder.put("/json/active", ctx.getValue("Active"), JsonValueType.STRING);
        JsonSessionRequest request = new JsonSessionRequest(ctx);
        request.setMethod("put");
        request.send(builder.toString(), urlBuilder.toString());
        // Only 204 No Content sets Status and completes ctx; any other status leaves the context
        // unchanged.
        if (request.response.getStatusCode() == HttpURLConnection.HTTP_NO_CONTENT)
        {
            ctx.setValue("Status", "Stored Procedure Executed Successfully");
            ctx.complete();
        }
    }
}
