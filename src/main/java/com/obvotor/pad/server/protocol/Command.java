package com.obvotor.pad.server.protocol;

/**
 * A packet to a USB pad: header, content length, command type, then the content. The pad's
 * replies carry their type at the same index (2).
 */
public class Command {
    static final byte HEADER = (byte) 0xA5;
    private final byte type;
    private byte[] content = new byte[0];

    protected Command(int type) {
        this.type = (byte) type;
    }

    public void setContent(byte[] content) {
        this.content = content == null ? new byte[0] : content;
    }

    public byte[] toBytes() {
        byte[] bytes = new byte[3 + content.length];
        bytes[0] = HEADER;
        bytes[1] = (byte) content.length;
        bytes[2] = type;
        System.arraycopy(content, 0, bytes, 3, content.length);
        return bytes;
    }
}
