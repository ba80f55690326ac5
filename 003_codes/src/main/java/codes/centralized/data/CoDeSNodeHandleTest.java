/*
 * A node handle identified only by its socket address. equals and hashCode use nothing but the
 * address, so two handles with the same address count as the same node, and getId carries no id.
 */
package codes.centralized.data;

import codes.data.CoDeSId;
import codes.data.CoDeSNodeHandle;

import java.net.InetSocketAddress;

public class CoDeSNodeHandleTest  implements CoDeSNodeHandle{
	
	/**
	 * Must be set, through the one-argument constructor or setAddress, before equals or hashCode
	 * is called, because both read it directly.
	 */
	private InetSocketAddress add;
	
	public CoDeSNodeHandleTest() {}
	
	public CoDeSNodeHandleTest(InetSocketAddress adds){
		this.add=adds;
	}
	
	public void setAddress(InetSocketAddress adds){
		add=adds;
	}

	public InetSocketAddress getAddress() {
		return add;
	}

	/**
	 * Returns null, so callers that need a CoDeSId get nothing from this handle.
	 */
	public CoDeSId getId() {
		return null;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof CoDeSNodeHandleTest)
			return add.equals(((CoDeSNodeHandleTest) obj).getAddress());
		return false;
	}

	@Override
	public int hashCode() {
		return add.hashCode();
	}

}
