/*
 * Encodes a sequence whose items must all be Extension objects: each is encoded into a temporary
 * buffer, which is wrapped with the tag and then written out in one piece.
 */
package DorveNor;

class ExtensionsElement extends ElementSequence {

    public ExtensionsElement() {
        tag = 0x30;
    }

    @Override
    public void writeTo(EncodeBuffer buffer) throws EncodingException {
        EncodeBuffer tmpBuffer = new EncodeBuffer();

        for (int i = 0; i < items.size(); i++) {
            // A wrong item aborts before anything reaches the output buffer.
            if (!(items.get(i) instanceof Extension))
                throw new EncodingException(0xde, "Type validation error in Extensions.");

            items.get(i).encode(tmpBuffer);
        }

        tmpBuffer.wrap(tag);
        buffer.write(tmpBuffer.toByteArray());
    }

    @Override
    protected Element createChild() {
        return new Extension();
    }
}
