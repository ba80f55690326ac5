// Stand-in for the peer-to-peer overlay library's Cache: the type of a storage manager's cache.
// One overlay inside this JVM: nodes in another JVM are out of its reach.
package rice.persistence;

public interface Cache {
}
