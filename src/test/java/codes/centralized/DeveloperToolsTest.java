/*
 * Runs the resource-list and LEM developer tools with their console output captured, then checks
 * what they print. The first test parses every query block, the second checks for the closing
 * line, and the third uses numeric resource ids in a list.
 */
package codes.centralized;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import codes.data.ResourceHandle;
import codes.decentralized.modules.resource.ResourceDescription;
import codes.decentralized.modules.resource.SimpleResourceDescription;
import codes.decentralized.modules.resource.SimpleResourceList;
import codes.decentralized.test.ResourceListTester;
import codes.decentralized.test.SimpleLEMTester;
import codes.decentralized.test.testImplementations.TestSpecManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lsim.utils.PropertiesReader;

import org.junit.Test;

/** Job C9: the CoDeS developer tools ResourceListTester and SimpleLEMTester run to their end. */
public class DeveloperToolsTest {

	/**
	 * While main runs, System.out goes to an autoflushing buffer and is restored even if main
	 * throws. The capture is then echoed to the real console and returned as text.
	 */
	static String run(Runnable main) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			main.run();
		} finally {
			System.setOut(out);
		}
		System.out.print(buffer);
		return buffer.toString();
	}

	@Test
	public void resourceListTesterAnswersQueriesWithMatchingResources() {
		String out = run(() -> ResourceListTester.main(new String[0]));
		// Each match is one query block: its number, the selectivity bounds, the reported count
		// and the lines after it in the form id<digits>;value.
		Matcher query = Pattern.compile("Query number (\\d+): selectivity from (\\S+) to (\\S+)\\. (\\d+) results:\\n((?:id\\d+;\\S+\\n)*)").matcher(out);
		int queries = 0, results = 0;
		while (query.find()) {
			// Queries must be numbered from 0 with no gaps.
			assertEquals(queries++, Integer.parseInt(query.group(1)));
			double from = Double.parseDouble(query.group(2)), to = Double.parseDouble(query.group(3));
			// An empty group means no results, because splitting an empty string would give one
			// empty element.
			String[] lines = query.group(5).isEmpty() ? new String[0] : query.group(5).split("\\n");
			assertEquals(Integer.parseInt(query.group(4)), lines.length);
			for (String line : lines) {
				double value = Double.parseDouble(line.split(";")[1]);
				// When from exceeds to, the range wraps; for example, from 0.9 to 0.1 accepts 0.95
				// and 0.05 but not 0.5.
				assertTrue(line + " in " + from + ":" + to, from <= to ? value >= from && value <= to : value >= from || value <= to);
				results++;
			}
		}
		assertEquals(ResourceListTester.numqueries, queries);
		assertTrue(results > 0);
	}

	@Test
	public void simpleLEMTesterFeedsAMatchmaker() {
		String out = run(() -> SimpleLEMTester.main(new String[0]));
		assertTrue(out.endsWith("Fin" + System.lineSeparator()));
	}

	/** Resources with a number, not a text, as id. */
	public static class NumberIds extends TestSpecManager {
		/**
		 * The number before the first semicolon of the spec becomes the id, typed DOUBLE; for
		 * example, "7;0.5" gives id 7.0.
		 */
		public ResourceDescription getResourceDescription(String spec) {
			SimpleResourceDescription rd = (SimpleResourceDescription) super.getResourceDescription(spec);
			rd.setAttributeValue("id", Double.valueOf(spec.split(";")[0]));
			rd.setAttributeType("id", "DOUBLE");
			return rd;
		}
	}

	@Test
	public void aResourceListMatchesResourcesWithNumberIds() {
		Properties rem = PropertiesReader.getProperties("configREM.properties");
		String specManager = rem.getProperty("SpecManager");
		// The override goes into the shared properties object, so the old value is put back in
		// finally.
		rem.setProperty("SpecManager", NumberIds.class.getName());
		try {
			SimpleResourceList list = new SimpleResourceList();
			ResourceHandle h = new ResourceHandle();
			h.setSpec("7;0.5");
			list.add(h);
			assertEquals(Arrays.asList(h), list.match("0:1", 5));
		} finally {
			rem.setProperty("SpecManager", specManager);
		}
	}
}
