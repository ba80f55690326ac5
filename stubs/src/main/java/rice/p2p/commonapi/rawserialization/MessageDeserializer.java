// Stand-in for the peer-to-peer overlay library's MessageDeserializer: messages are plain Java
// objects here, so it has nothing to do. One overlay inside this JVM: nodes in another JVM are out of its reach.
package rice.p2p.commonapi.rawserialization;

public interface MessageDeserializer {
}
