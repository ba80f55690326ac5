package codes.decentralized.modules.collective.persistence.past;

import java.io.Serializable;

/**
 * Holds the bytes of a file, so that files can be stored in PAST like any other value.
 */
public class ByteArray implements Serializable {

    private static final long serialVersionUID = -6328151930251845710L;

    /**
     * Kept as given, not copied: later changes to the caller's array show through getBytes.
     */
    protected byte[] bytes;

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

}
