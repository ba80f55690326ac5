// Stand-in for the peer-to-peer overlay library's Id: a point on the ring of 2^160 ids.
// One overlay inside this JVM: nodes in another JVM are out of its reach.
package rice.p2p.commonapi;

import java.io.Serializable;

public interface Id extends Serializable {

	// All 40 hex digits.
	public String toStringFull();

	// The shorter way round the ring between the two ids.
	public Distance distanceFromId(Id id);

	// The longer way round the ring between the two ids.
	public Distance longDistanceFromId(Id id);

	// True when id lies at most half the ring clockwise (upwards) from this one.
	public boolean clockwise(Id id);

	// This id moved clockwise by distance, modulo 2^160.
	public Id addToId(Distance distance);

	public interface Distance extends Comparable<Distance>, Serializable {
	}
}
