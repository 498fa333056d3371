/*
 * Callback contract for a transCount status and per-file byte chunks with progress.
 */
package DorveNor;

public interface ChunkListener
{
	public void onStatus(int transCount);

	public void onChunk(int progress, String fileName, byte[] message);
}
