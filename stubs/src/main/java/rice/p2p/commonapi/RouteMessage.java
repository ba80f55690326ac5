// Stand-in for the peer-to-peer overlay library's RouteMessage: a message on its way, as shown to
// Application.forward. One overlay inside this JVM: nodes in another JVM are out of its reach.
package rice.p2p.commonapi;

import java.io.IOException;

import rice.p2p.commonapi.rawserialization.MessageDeserializer;

public interface RouteMessage {

	public Message getMessage(MessageDeserializer deserializer) throws IOException;
}
