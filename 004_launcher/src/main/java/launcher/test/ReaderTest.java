/*
 * Loads Specification2.xml through SpecificationReaderXML, prints a blank line, then reads the
 * same file's coordinator specification.
 */
package launcher.test;

import launcher.specification.SpecificationReaderXML;

public class ReaderTest {
	public static void main(String[] args) throws Exception{
		SpecificationReaderXML reader = new SpecificationReaderXML();
		reader.newSpecification("Specification2.xml");
		System.out.println();
		reader.getCoordinatorSpecification("Specification2.xml");
	}
}
