package DorveNor;

/**
 * The data and state of a codec.
 */
public class CodecCore {
    // states
    static final int READY = 0;
    static final int PROCESSING = 1;
    static final int CLOSED = 2;

    public byte[] coreData = new byte[0];
    public byte[] inputData = new byte[0];
    public byte[] outputData = new byte[0];
    public int state = READY;

    /** Takes over other's data and state; a move leaves other reset, a copy leaves it as it was. */
    public void copyFrom(CodecCore other, boolean move) {
        coreData = move ? other.coreData : ByteUtil.copyOf(other.coreData);
        inputData = move ? other.inputData : ByteUtil.copyOf(other.inputData);
        outputData = move ? other.outputData : ByteUtil.copyOf(other.outputData);
        state = other.state;
        if (move) {
            other.reset();
        }
    }

    public boolean isProcessing() {
        return state == PROCESSING;
    }

    public boolean isClosed() {
        return state == CLOSED;
    }

    public void reset() {
        coreData = new byte[0];
        inputData = new byte[0];
        outputData = new byte[0];
        state = READY;
    }
}
