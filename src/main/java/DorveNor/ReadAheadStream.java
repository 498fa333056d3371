/*
 * Reads from a source stream through a 64 KiB buffer, refilling it with one source read whenever
 * it runs out; hasBuffered refills and then reports whether unread bytes remain, which is false
 * once the source is at end.
 */
package DorveNor;

import java.io.IOException;
import java.io.InputStream;

class ReadAheadStream
    extends InputStream
{
    private InputStream source = null;
    private byte[] buffer = new byte[65536];
    private int bufferLimit = 0;
    private int bufferPos = 0;

    public ReadAheadStream(InputStream in)
    {
        source = in;
    }


    // Refills the buffer when it is used up; true if buffered data is available.
    public boolean hasBuffered()
        throws IOException
    {
        if (bufferPos >= bufferLimit)
        {
            bufferLimit = source.read(buffer);
            bufferPos = 0;
        }
        return bufferPos < bufferLimit;
    }

    @Override
    public int available() throws IOException {
        // bufferLimit is -1 after end of source, so the max keeps the buffered count from going
        // negative.
        return Math.max(bufferLimit - bufferPos, 0) + this.source.available();
    }


    public int read() throws IOException
    {
        if (bufferPos >= bufferLimit)
        {
            bufferLimit = source.read(buffer);
            bufferPos = 0;
        }
        // Masking with 0xFF returns bytes as 0 to 255, keeping -1 for end of stream, which is
        // passed on from bufferLimit.
        return bufferLimit > 0 ? buffer[bufferPos++] & 0xFF : bufferLimit;
    }


    public int read(byte[] to)
        throws IOException
    {
        return this.read(to, 0, to.length);
    }


    public int read(byte[] to, int position, int len)
        throws IOException
    {
        int ptr = 0;

        // Keeps refilling until len bytes are copied, so one call may take several source reads;
        // it returns -1 only when the end comes before any byte.
        while (ptr < len)
        {
            if (bufferPos >= bufferLimit)
            {
                bufferLimit = source.read(buffer);
                bufferPos = 0;
            }

            if (bufferLimit <= 0)
            {
                return ptr == 0 ? -1 : ptr;
            }

            int rlen = (bufferLimit - bufferPos);
            rlen = Math.min(rlen, len - ptr);
            System.arraycopy(buffer, bufferPos, to, position, rlen);

            bufferPos += rlen;
            position += rlen;
            ptr += rlen;
        }
        return ptr;
    }


    public void close()
        throws IOException
    {
        source.close();
    }
}
