// Stand-in for the peer-to-peer overlay library's IdFactory: the type of an id factory; the
// building methods are on PastryIdFactory. One overlay inside this JVM: nodes in another JVM are out of its reach.
package rice.p2p.commonapi;

public interface IdFactory {
}
