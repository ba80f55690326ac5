// Stand-in for the peer-to-peer overlay library's RawMessage: only used as a type argument here.
// One overlay inside this JVM: nodes in another JVM are out of its reach.
package rice.p2p.commonapi.rawserialization;

import rice.p2p.commonapi.Message;

public interface RawMessage extends Message {
}
