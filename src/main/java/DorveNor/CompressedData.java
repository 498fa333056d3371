/*
 * Encodes a CMS CompressedData value as its three fields inside an outer SEQUENCE.
 */
package DorveNor;

/**
 * RFC 3274 CompressedData ::= SEQUENCE { version CMSVersion (0), compressionAlgorithm, encapContentInfo }
 */
public class CompressedData extends Element {
    public AlgorithmIdentifier compressionAlgorithm = new AlgorithmIdentifier();
    public ContentInfo encapContentInfo = new ContentInfo();

    @Override
    public void writeTo(EncodeBuffer buffer) {
        // The fields are encoded into a scratch buffer so their total length is known before tmp
        // is wrapped under tag 0x30, the DER SEQUENCE tag, and appended.
        EncodeBuffer tmp = new EncodeBuffer();
        tmp.write(new byte[] { 0x02, 0x01, 0x00 });
        compressionAlgorithm.encode(tmp);
        encapContentInfo.encode(tmp);
        tmp.wrap(0x30);
        buffer.append(tmp);
    }
}
