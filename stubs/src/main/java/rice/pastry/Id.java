// Stand-in for the peer-to-peer overlay library's node id: a number modulo 2^160 on a ring.
// One overlay inside this JVM: nodes in another JVM are out of its reach.
package rice.pastry;

import java.math.BigInteger;

public class Id implements rice.p2p.commonapi.Id {

	private static final long serialVersionUID = 1L;

	protected static final BigInteger RING = BigInteger.ONE.shiftLeft(160);
	protected static final BigInteger HALF = BigInteger.ONE.shiftLeft(159);

	protected BigInteger value;

	public Id(BigInteger value) {
		this.value = value.mod(RING);
	}

	public String toStringFull() {
		String hex = value.toString(16).toUpperCase();
		while (hex.length() < 40)
			hex = "0" + hex;
		return hex;
	}

	public Distance distanceFromId(rice.p2p.commonapi.Id id) {
		BigInteger d = ((Id) id).value.subtract(value).mod(RING);
		return new Dist(d.min(RING.subtract(d)));
	}

	public Distance longDistanceFromId(rice.p2p.commonapi.Id id) {
		BigInteger d = ((Id) id).value.subtract(value).mod(RING);
		return new Dist(d.max(RING.subtract(d)));
	}

	public boolean clockwise(rice.p2p.commonapi.Id id) {
		return ((Id) id).value.subtract(value).mod(RING).compareTo(HALF) <= 0;
	}

	public rice.p2p.commonapi.Id addToId(Distance distance) {
		return new Id(value.add(((Dist) distance).value));
	}

	public boolean equals(Object obj) {
		return obj instanceof Id && value.equals(((Id) obj).value);
	}

	public int hashCode() {
		return value.hashCode();
	}

	public String toString() {
		return "<0x" + toStringFull().substring(0, 6) + "..>";
	}

	protected static class Dist implements Distance {

		private static final long serialVersionUID = 1L;

		protected BigInteger value;

		protected Dist(BigInteger value) {
			this.value = value;
		}

		public int compareTo(Distance o) {
			return value.compareTo(((Dist) o).value);
		}

		public String toString() {
			return value.toString(16);
		}
	}
}
