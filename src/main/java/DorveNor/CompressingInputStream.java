package DorveNor;

import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that reads data from a source input stream and
 * packages it in a CMS CompressedData structure (zlib), compressing
 * and writing out the data in chunks as needed.
 */
public class CompressingInputStream extends InputStream
{


    //////////////////////////////////////////////////////////////
    // Constants //
    //////////////////////////////////////////////////////////////

    /** State for writing out the header. */
    private static final int READ_STATE = 0;
    /** State for writing out the compressed encoded data. */
    private static final int READ_ENCODED_DATA_STATE = 1;
    /** State for writing out contained data. */
    private static final int INNER_CONTENT_STATE = 2;
    /** State for writing out the closing blocks. */
    private static final int END_OF_CONTENT_STATE = 3;    
    /** State after everything has been written out. */
    private static final int NORMAL_CLOSE_STATE = 4;


    //////////////////////////////////////////////////////////////
    // Fields //
    //////////////////////////////////////////////////////////////

    /** The source stream to read from. */
    private InputStream source = null;

    /** The buffer to keep data. */
    private byte[] buffer = new byte[0];
    /** The end of the data in the buffer. */
    private int bufferEnd;
    /** The current read position in the buffer. */
    private int bufferPos = 0;
    
    /** The data before the chunk data. */
    private byte[] header = null;

    /** The data to attach after the chunk data. */
    private byte[] trailer = null;
    
    /**
     * Moves only forward: header, then encoded data (skipped when empty), then source chunks, then
     * trailer, then closed.
     */
    private int state = READ_STATE;

    /** The data to compress before the source data. */
    private String encodedData = "";

    /** The compressor. */
    private Compressor compressor = null;

    /** The logger. */
    private LogSink logger = null;
    
    //////////////////////////////////////////////////////////////
    // Constructors //
    //////////////////////////////////////////////////////////////


    CompressingInputStream( InputStream source, String encodedData, LogSink logger )
    {
        this.source = source;
        this.encodedData = encodedData;
        this.logger = logger;

        // Compressed data: zlib algorithm without parameters, data content
        CompressedData compressedData = new CompressedData();
        compressedData.compressionAlgorithm.algorithm.id = "1.2.840.113549.1.9.16.3.8";
        compressedData.compressionAlgorithm.parameters.setPresent( false );
        compressedData.encapContentInfo.content.value = new ContentPlaceholder();
        compressedData.encapContentInfo.contentType.id = "1.2.840.113549.1.7.1";

        // Outer content info of type compressed data
        ContentInfo contentInfo = new ContentInfo();
        contentInfo.content.value = compressedData;
        contentInfo.contentType.id = "1.2.840.113549.1.9.16.1.9";

        // The placeholder marks where the content goes. Everything before contentOffset is sent
        // first and everything after it is sent last, with the compressed chunks spliced in
        // between.
        EncodedData envEncoding = contentInfo.encode();
        
        header = ByteUtil.copyOf( envEncoding.bytes, 0, envEncoding.contentOffset );
        trailer = ByteUtil.copyOf( envEncoding.bytes, envEncoding.contentOffset, envEncoding.bytes.length - envEncoding.contentOffset );
        compressor = new Compressor();
    }


    //////////////////////////////////////////////////////////////
    // InputStream implementation //
    //////////////////////////////////////////////////////////////

    public int read()
        throws IOException
    {
        // A fill can leave the buffer empty (bufferEnd 0), for example when the compressor returns
        // nothing yet, so keep filling until bytes arrive or bufferEnd is -1.
        while( bufferPos >= bufferEnd )
        {
            fillBuffer();
            if( bufferEnd < 0 )
            {
                return -1;
            }
        }
        // Mask so that byte 0xFF comes back as 255 and is not taken as the -1 end marker.
        return buffer[bufferPos++] & 0xff;
    }

    public int read( byte[] b )
        throws IOException
    {
        return read( b, 0, b.length );
    }

    /**
     * Keeps filling until len bytes are copied or the stream ends, so one call can read several
     * source chunks.
     */
    public int read( byte[] b, int off, int len )
        throws IOException
    {
        int remaining = len;
        while( remaining > 0 )
        {
            if( bufferPos >= bufferEnd )
            {
                fillBuffer();
            }
            if( bufferEnd < 0 )
            {
                break;
            }
            int nb = Math.min( remaining, bufferEnd - bufferPos );
            // Writes after the bytes already copied: off + (len - remaining).
            System.arraycopy( buffer, bufferPos, b, off + len - remaining, nb );
            remaining -= nb;
            bufferPos += nb;
        }
        // Returns -1 only when len > 0 and nothing was copied. A len of 0 returns 0.
        return ( len > 0 && remaining == len ) ? -1 : len - remaining;
    }

    public int available()
        throws IOException
    {
        // Adds buffered output bytes and uncompressed source bytes, so this is only an estimate.
        // After the end bufferEnd is -1, so the sum is clamped at 0.
        int result = bufferEnd - bufferPos + source.available();
        return( result > 0 ) ? result : 0;
    }

    public void close()
        throws IOException
    {
        source.close();
    }

    private void fillBuffer()
        throws IOException
    {
        // Each state either puts one block in the buffer or leaves it empty, and the read methods
        // then call again.
        bufferPos = 0;
        bufferEnd = 0;
        switch( state )
        {
            // Header data
            case READ_STATE:
                buffer = ByteUtil.copy( header );
                bufferEnd = buffer.length;
                if( encodedData.length() > 0 )
                {
                    state = READ_ENCODED_DATA_STATE;
                }
                else
                {
                    state = INNER_CONTENT_STATE;
                    
                }
                break;

            // Compress the encoded data first
            case READ_ENCODED_DATA_STATE:
                // The state advances before compressing, so the encoded data is handled once even
                // if the compressor returns no bytes.
                state = INNER_CONTENT_STATE;
                byte[] dataBuf = compressor.compress( ByteUtil.getBytes( encodedData ) );
                if( dataBuf.length > 0 )
                {
                    // Six extra bytes cover the tag, the length-of-length byte and up to four
                    // length bytes.
                    buffer = new byte[dataBuf.length + 6];
                    int pos = writeLength( buffer, dataBuf.length );
                    System.arraycopy( dataBuf, 0, buffer, pos, dataBuf.length );
                    bufferEnd = pos + dataBuf.length;
                }
                break;
            // Compressing source data
            case INNER_CONTENT_STATE:
                // At most 64 KiB of source is compressed per fill.
                byte[] sourceBuf = new byte[65536];
                // Any non-positive result is treated as the end of the source.
                int sourceLen = source.read( sourceBuf );
                byte[] compressedBuf = null;
                if( sourceLen > 0 )
                {
                    compressedBuf = compressor.compress( sourceBuf, 0, sourceLen );
                }
                else
                {
                    // Flushes whatever the compressor still holds. After this only the trailer
                    // remains.
                    compressedBuf = compressor.finish();
                    state = END_OF_CONTENT_STATE;
                }
                // The compressor may hold input back and return nothing. Then bufferEnd stays 0
                // and the caller fills again.
                if( compressedBuf.length > 0 )
                {
                    buffer = new byte[compressedBuf.length + 6];
                    int pos = writeLength( buffer, compressedBuf.length );
                    System.arraycopy( compressedBuf, 0, buffer, pos, compressedBuf.length );
                    bufferEnd = pos + compressedBuf.length;                    
                }
                break;
            // Termination
            case END_OF_CONTENT_STATE:
                buffer = ByteUtil.copy( trailer );
                bufferEnd = buffer.length;
                state = NORMAL_CLOSE_STATE;
                break;
            // Normal closing
            case NORMAL_CLOSE_STATE:
                buffer = new byte[0];
                // -1 is the end marker that both read methods test for.
                bufferEnd = -1;
                logMessage( logger, 1, "Compression complete", "INFO" );
                break;
            default:
                break;
        }
    }

  /**
   * Writes an OCTET STRING tag and the specified length.
   *
   * @param buffer the buffer to write length to.
   * @param length the length to set in the buffer.
   *
   * @return the resulting length of the length block.
   */
  private static int writeLength( byte[] buffer, int length )
    {
        // Short form for lengths below 128. Otherwise 0x80|count, followed by count big-endian
        // bytes. Example: 300 is written as 04 82 01 2C and the method returns 4.
        int pos = 0;
        buffer[pos++] = 0x04;
        if( length < 128 )
        {
            buffer[pos++] = (byte)length;
        }
        else
        {
            int count = 0;
            // count becomes one more than the index of the highest non-zero byte. For 70000
            // (0x011170) count is 3, which gives 04 83 01 11 70.
            for( int i = 0; i < 4; ++i )
            {
                if( ( length >>> ( 8 * i ) ) != 0 )
                {
                    count = i + 1;
                }
            }
            buffer[pos++] = (byte)( count | 0x80 );
            for( int i = count; i > 0; --i )
            {
                buffer[pos++] = (byte)( ( length >>> ( 8 * i - 8 ) ) & 0xff );
            }
        }
        return pos;
    }


    //////////////////////////////////////////////////////////////
    // Support methods //
    //////////////////////////////////////////////////////////////

    /**
     * Logs a message at the given threshold.
     *
     * @param logger the logger to output to.
     * @param threshold the threshold to log at.
     * @param message the message to log.
     * @param severity the severity of the message.
     */
    private static void logMessage( LogSink logger, int threshold, String message, String severity )
    {
        // Logs only when a logger is present, its level is at least the threshold, and it is
        // enabled.
        if( ( logger != null ) && ( logger )
        .getLevel() >= threshold )
        {
            if( ( logger ).isEnabled() )
            {
                ( logger ).log( threshold, message, severity );
            }
        }
    }
}
