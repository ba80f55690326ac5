/*
 * Runs DispatcherRun, OtherSide and RequestDispatcher in this JVM with System.out captured, then
 * checks what they printed. AppHandTest must receive "Missatge 1" to "Missatge 13" and then "end",
 * in that order, and the reply and alive lines must appear.
 */
package dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dispatcher.test.DispatcherRun;
import dispatcher.test.OtherSide;
import dispatcher.utils.RequestDispatcher;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The manual clients of the Dispatcher as DispatcherRun starts it: OtherSide, then RequestDispatcher. */
public class OtherSideTest {

	@Test
	public void otherSideDeploysAppHandTestAndGetsItsAnswer() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		// Output goes to a buffer with autoflush, and the finally block puts the console back even
		// if one of the mains throws.
		System.setOut(new PrintStream(out, true));
		try {
			DispatcherRun.main(new String[0]);
			// OtherSide is started only once port 9001 accepts connections.
			DispatcherRunEnvironmentTest.waitForPort(9001, true);
			OtherSide.main(new String[0]);
			RequestDispatcher.main(new String[0]);
			// The pause lets the last messages be printed before the buffer is read.
			Thread.sleep(500);
		} finally {
			System.setOut(console);
		}
		List<String> expected = new ArrayList<String>();
		for (int i = 1; i <= 13; i++) {
			expected.add("Missatge " + i);
		}
		expected.add("end");
		List<String> received = new ArrayList<String>();
		// Only lines with the AppHandTest prefix are kept, with the prefix cut off.
		for (String line : out.toString().split("\n")) {
			if (line.startsWith("AppHandTest receives: ")) {
				received.add(line.substring("AppHandTest receives: ".length()));
			}
		}
		assertEquals(expected, received);
		assertTrue(out.toString().contains("Contesta: Si, rebut Estas?"));
		assertTrue(out.toString().contains("Application printer is running? true"));
	}
}
