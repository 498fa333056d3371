package DorveNor;

/**
 * Extension ::= SEQUENCE { extnID OBJECT IDENTIFIER, critical BOOLEAN DEFAULT FALSE, extnValue OCTET STRING }
 */
public class Extension extends Element {
    public ObjectId extnID = new ObjectId();
    public boolean critical = false;
    public byte[] extnValue = new byte[0];

    @Override
    public void writeTo(EncodeBuffer buffer) {
        EncodeBuffer tmp = new EncodeBuffer();
        extnID.encode(tmp);
        if (critical) {
            tmp.write(new byte[] { 0x01, 0x01, (byte) 0xff });
        }
        EncodeBuffer value = new EncodeBuffer();
        value.write(extnValue);
        value.wrap(0x04);
        tmp.append(value);
        tmp.wrap(0x30);
        buffer.append(tmp);
    }
}
