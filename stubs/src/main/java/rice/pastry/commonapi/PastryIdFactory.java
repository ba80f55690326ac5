// Stand-in for the peer-to-peer overlay library's PastryIdFactory: builds ring ids from bytes, from
// a name (its SHA-1 hash, so the same on every node) or from hex digits. One overlay inside this JVM: nodes in another JVM are out of its reach.
package rice.pastry.commonapi;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import rice.environment.Environment;
import rice.p2p.commonapi.Id;
import rice.p2p.commonapi.IdFactory;

public class PastryIdFactory implements IdFactory {

	public PastryIdFactory(Environment environment) {
	}

	// The bytes read as an unsigned big-endian number, modulo 2^160.
	public Id buildId(byte[] bytes) {
		return new rice.pastry.Id(new BigInteger(1, bytes));
	}

	public Id buildId(String name) {
		try {
			return buildId(MessageDigest.getInstance("SHA-1").digest(name.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	// The inverse of Id.toStringFull(); fewer than 40 hex digits read as a smaller number.
	public Id buildIdFromToString(String hex) {
		return new rice.pastry.Id(new BigInteger(hex, 16));
	}
}
