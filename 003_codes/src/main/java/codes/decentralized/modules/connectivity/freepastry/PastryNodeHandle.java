/*
 * Wraps a FreePastry NodeHandle as a serializable CoDeSNodeHandle. Identity, equality, hashing and
 * address lookup are all derived from the wrapped handle.
 */
package codes.decentralized.modules.connectivity.freepastry;

import codes.data.CoDeSId;
import codes.data.CoDeSNodeHandle;

import java.io.Serializable;
import java.net.InetSocketAddress;

import rice.p2p.commonapi.NodeHandle;
import rice.pastry.dist.DistNodeHandle;

public class PastryNodeHandle implements CoDeSNodeHandle, Serializable {
	private static final long serialVersionUID = -2474453959819627535L;
	NodeHandle nh;

	public CoDeSId getId() {
		// Builds a new PastryId on each call; callers should compare ids with equals rather than
		// by reference.
		return new PastryId(nh.getId());
	}

	public PastryNodeHandle(NodeHandle nh) {
		this.nh = nh;
	}

	public NodeHandle getNh() {
		return nh;
	}

	public void setNh(NodeHandle nh) {
		this.nh = nh;
	}

	@Override
	public boolean equals(Object obj) {
		// Equality and hashCode both delegate to the wrapped handle, so they stay consistent with
		// each other.
		if (obj instanceof PastryNodeHandle)
			return this.nh.equals(((PastryNodeHandle) obj).getNh());
		else
			return false;
	}

	@Override
	public int hashCode() {
		return this.nh.hashCode();
	}

	@Override
	public InetSocketAddress getAddress() {
		InetSocketAddress ip = null;
		// Only a DistNodeHandle carries a real socket address; any other handle type yields host
		// localhost with port 0.
		if (nh instanceof DistNodeHandle)
			ip = ((DistNodeHandle) nh).getInetSocketAddress();
		else
			ip = new InetSocketAddress("localhost", 0);
		return ip;
	}

}
