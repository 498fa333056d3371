/*
 * A record whose text form is the base description followed by each of its bytes in hex, each one
 * preceded by ", ".
 */
package DorveNor;

class HexBytesRecord extends RecordBase {

    public HexBytesRecord() {
        this.init(0x16, 0x04, false);
        this.displayMode = 3;
    }

    @Override
    public String toString() {
        // Called only because it writes the base text into the shared builder; its return value is
        // dropped.
        super.toString();
        byte[] data = this.getBytes();

        for (int i = 0; i < this.getByteCount(); i++) {
            this.text.append(", ");
            this.text.append(ByteFormat.toHex(data[i]));
        }

        return this.text.build();
    }
}
