/*
 * Sends a contact's accessor list to a REST service and reports the result as a stored-procedure
 * output row. execute builds a contacts/{ContactId}/access URL from baseUrl. buildAccessorList
 * turns the AccessorAggregate input rows into a JSON array text. That array is then wrapped with
 * the contact id and Type in a JSON body and sent as a PUT. A Status row is committed only for an
 * HTTP 200 reply.
 */
package DorveNor;

import java.net.HttpURLConnection;

public class AccessorUpdateCommand extends ODataWriteCommand implements StoredProcedureCommand {

	private StringBuilder accessPath = new StringBuilder();
	
	@Override
	public String getSourceName() {
		return "";
	}

	@Override
	public void execute(ProcedureContext pc) throws QueryException {
		
		this.init(pc);
		
		accessPath.append(baseUrl).append("contacts/").append(pc.getInput("ContactId")).append("/access");
		
		String accessorJson = buildAccessorList();
		String type = pc.getInput("Type");

		JsonBuilder jsonBody = new JsonBuilder();
		jsonBody.put("/json/contactId", pc.getInput("ContactId"), JsonValueType.STRING);
		jsonBody.put("/json/type", type, JsonValueType.STRING);
		// The array text from buildAccessorList goes in with the RAW value type, unlike the two
		// STRING fields above it.
		jsonBody.put("/json/accessLevel", accessorJson, JsonValueType.RAW);
		
		RestRequest request = new RestRequest(pc);
		request.setContent(jsonBody.toString(), accessPath.toString());
		request.send("put");

		// When the reply status is anything other than 200, no output row is committed.
		if(request.response.getStatusCode() == HttpURLConnection.HTTP_OK) {
			pc.setOutput("Status", "Stored Procedure Executed Successfully");
			pc.commitOutputRow();
		}
		
	}

	private String buildAccessorList() throws QueryException {
		
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("[");
			
			// Reads the aggregate through the inherited context field rather than the pc argument.
			// Each resolved row becomes one object built from Id, AccessorType and Name, and each
			// object is followed by a comma.
			for(ParamSet ps : ResultSetResolver.resolveRows(null, context.getInput("AccessorAggregate"), "", "", false, true)) {
				JsonBuilder accessorJson = new JsonBuilder();
				accessorJson.put("/json/id", ps.get("Id"), JsonValueType.STRING);
				accessorJson.put("/json/type", ps.get("AccessorType"), JsonValueType.STRING);
				accessorJson.put("/json/name", ps.get("Name"), JsonValueType.STRING);
				sb.append(accessorJson.toString()).append(",");
			}
			
			// replace the trailing comma with the closing bracket
			int idx = sb.lastIndexOf(",");
			// With no rows the builder holds only "[", so idx is -1 and "]" is appended, giving
			// "[]". With two rows, "[{a},{b}," has its final comma turned into "]", giving
			// "[{a},{b}]".
			if (idx < 0) {
				sb.append("]");
			} else {
				sb.replace(idx, idx+1, "]");
			}
			
			return sb.toString();
		}
		catch(Exception e) {
			// Any failure from row resolution or JSON building is rethrown through
			// ExceptionUtil.wrap.
			throw ExceptionUtil.wrap(e);
		}
	}

}
