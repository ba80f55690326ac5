// Stand-in for the peer-to-peer overlay library's PAST storage service: content kept by key on the
// nodes of the overlay. One overlay inside this JVM: nodes in another JVM are out of its reach.
package rice.p2p.past;

import rice.Continuation;
import rice.p2p.commonapi.Id;

public interface Past {

	// Gives the content stored under id, or null if there is none.
	public void lookup(Id id, Continuation<PastContent, Exception> command);

	// Stores content under content.getId(); gives one Boolean per node that stored it.
	public void insert(PastContent content, Continuation<Boolean[], Exception> command);
}
