/*
 * Callback contract for header, numbered part, flag position, end, and data block events, most
 * sharing a boundaryDetected array.
 */
package DorveNor;

public interface PartListener
{
	public void onHeaders(String[] headers, boolean[] boundaryDetected);

	public void onPart(String headers, int partNumber, int bodySize, String fullHeaders,
			boolean[] boundaryDetected);

	public void onFlag(int position, boolean[] boundaryDetected);

	public void onEnd(int partNumber);

	public void onBlock(byte[] data, String boundary, long bytesPending, int partNumber);
}
