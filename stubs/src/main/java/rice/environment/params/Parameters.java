// Stand-in for the peer-to-peer overlay library's Parameters: named settings. Nothing in the in-JVM
// overlay reads them; they are only kept.
package rice.environment.params;

import java.util.Properties;

public class Parameters {

	protected Properties values = new Properties();

	public void setString(String name, String value) {
		values.setProperty(name, value);
	}
}
