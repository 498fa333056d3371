/*
 * Holds a codec's working state: a CodecCore, with its byte arrays and a state code, plus separate
 * input and output DataBuffers. The byte getters pass the core's arrays through ByteUtil.copyOf
 * rather than returning the fields. mergeFrom and copyTo exchange data between this core and an
 * outside one, passing the move flag through. reset returns the core and both buffers to a READY
 * start.
 */
package DorveNor;

public class CodecState extends CloneableState {

	//*************************************************************************
	// Private data
	//*************************************************************************

    private CodecCore core = new CodecCore();
    
    private DataBuffer inputBuffer = new DataBuffer();
    
    private DataBuffer outputBuffer = new DataBuffer();
	
	
	//*************************************************************************
	// Public methods
	//*************************************************************************

    public byte[] getCoreBytes() {
    	return ByteUtil.copyOf(core.coreData);
    }

    public byte[] getInputBytes() {
    	return ByteUtil.copyOf(core.inputData);
    }

    public byte[] getOutputBytes() {
    	return ByteUtil.copyOf(core.outputData);
    }

    public int getState() {
    	return core.state;
    }
    
    public void setState(int state) {
    	core.state = state;
    }

    public void mergeFrom(CodecCore core, boolean move) {
        this.core.copyFrom(core, move);
    }

    public void copyTo(CodecCore core, boolean move) {
        core.copyFrom(this.core, move);
    }
    
    public void reset() {
        core.reset();
        inputBuffer.clear();
        outputBuffer.clear();
        // setState runs after core.reset, so READY is the final state whatever core.reset leaves
        // behind.
        setState(CodecCore.READY);
    }

    /**
     * Idle means neither processing nor closed, while active means only not closed. A processing
     * codec is therefore active but not idle.
     */
    public boolean isIdle() {
        return !core.isProcessing() && !core.isClosed();
    }
    
    public boolean isActive() {
        return !core.isClosed();
    }

	@Override
    public Object clone() throws CloneNotSupportedException {
        CodecState other = (CodecState)super.clone();
        // The clone gets its own core and its own buffers, filled from this object's contents, so
        // later writes to either object do not reach the other. copyTo is called here with move
        // set to false.
        other.core = new CodecCore();
        copyTo(other.core, false);
        other.inputBuffer = new DataBuffer();
        other.inputBuffer.writeBytes(inputBuffer.toByteArray());
        other.outputBuffer = new DataBuffer();
        other.outputBuffer.writeBytes(outputBuffer.toByteArray());
        return other;
    }
}
