// Replacement of the core library (written from its callers): base of parsed protocol packets.
package com.realsil.sdk.core.protocol;

public abstract class BasePacket {

    /** Fills the packet from raw bytes; false when they are not a valid packet. */
    public abstract boolean parse(byte[] data);
}
