package codes.decentralized.modules.collective.persistence.past;

import codes.decentralized.modules.connectivity.freepastry.PastryId;

import java.io.Serializable;

import rice.p2p.commonapi.Id;
import rice.p2p.past.PastContent;

/**
 * A value stored in PAST under a CoDeS key.
 */
public class CoDeSPastContent implements PastContent {

    private static final long serialVersionUID = 2860735046823125317L;

    /** The key the value is stored under */
    protected PastryId key;

    /** The stored value */
    protected Serializable content;

    public CoDeSPastContent(PastryId key, Serializable content) {
        this.key = key;
        this.content = content;
    }

    /**
     * PAST stores the content under the id held by its CoDeS key. A null key makes this throw
     * NullPointerException.
     */
    public Id getId() {
        return key.getId();
    }

    public Serializable getContent() {
        return content;
    }

    /**
     * Replaces only the value; the key, and so the id, stays the same.
     */
    public void setContent(Serializable content) {
        this.content = content;
    }

}
