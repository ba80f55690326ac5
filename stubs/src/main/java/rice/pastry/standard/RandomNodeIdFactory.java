// Stand-in for the peer-to-peer overlay library's RandomNodeIdFactory: random 160-bit node ids.
// One overlay inside this JVM: nodes in another JVM are out of its reach.
package rice.pastry.standard;

import java.math.BigInteger;
import java.util.Random;

import rice.environment.Environment;
import rice.pastry.Id;
import rice.pastry.NodeIdFactory;

public class RandomNodeIdFactory implements NodeIdFactory {

	protected Random random = new Random();

	public RandomNodeIdFactory(Environment environment) {
	}

	public Id generateNodeId() {
		return new Id(new BigInteger(160, random));
	}
}
