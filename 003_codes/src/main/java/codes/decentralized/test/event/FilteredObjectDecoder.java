package codes.decentralized.test.event;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

/**
 * Reads the objects an ObjectSerializationEncoder writes, letting through only the classes its
 * filter accepts.
 */
public class FilteredObjectDecoder extends CumulativeProtocolDecoder {

	/** The Commands sent to the command ports */
	public static final String COMMANDS = "codes.decentralized.test.data.*;!*";

	/** The Results the nodes send, with what they carry */
	public static final String RESULTS = "codes.decentralized.test.data.*;codes.decentralized.modules.connectivity.freepastry.PastryId;"
			+ "rice.pastry.Id;java.math.BigInteger;java.lang.Number;java.lang.Long;java.lang.Integer;java.lang.Object;java.util.Vector;"
			+ "java.util.concurrent.ConcurrentHashMap*;java.util.concurrent.locks.*;!*";

	/**
	 * One filter for every object this decoder reads; patterns are tried left to right, and the
	 * closing !* rejects any class not listed.
	 */
	protected ObjectInputFilter filter;

	/**
	 * @param pattern the classes to accept, as java.io.ObjectInputFilter.Config.createFilter reads them
	 */
	public FilteredObjectDecoder(String pattern) {
		filter = ObjectInputFilter.Config.createFilter(pattern);
	}

	@Override
	protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
		// Waits until the 4-byte length and the whole object have arrived; a length over 1048576
		// bytes makes MINA throw instead of buffering it.
		if (!in.prefixedDataAvailable(4, 1048576))
			return false;
		int length = in.getInt();
		int limit = in.limit();
		// Limiting the buffer to this object keeps the stream from reading into the next one.
		in.limit(in.position() + length);
		try {
			ObjectInputStream ois = new ObjectInputStream(in.asInputStream()) {
				// Class.forName with false loads the named class without running its static
				// initializers.
				@Override
				protected ObjectStreamClass readClassDescriptor() throws IOException, ClassNotFoundException {
					// the encoder writes 1 and the name of a serializable class, 0 and the whole descriptor of any other
					if (read() == 1)
						return ObjectStreamClass.lookup(Class.forName(readUTF(), false, FilteredObjectDecoder.class.getClassLoader()));
					return super.readClassDescriptor();
				}
			};
			// The filter is set before readObject, so a rejected class fails with
			// InvalidClassException before any object of it is made.
			ois.setObjectInputFilter(filter);
			out.write(ois.readObject());
		} finally {
			// Skips to the object's end even when reading failed, then restores the limit, so the
			// next call starts at the next length prefix.
			in.position(in.limit());
			in.limit(limit);
		}
		return true;
	}
}
