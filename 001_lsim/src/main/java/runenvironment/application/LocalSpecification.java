package runenvironment.application;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Implementation of Specification when the specification is local.
 * 
 */
public class LocalSpecification extends Specification
{
	private static final long serialVersionUID = -3372350026813615375L;
	private String source;
	private boolean setFile = false;
	private Document xml;

	/**
	 * @return Input file
	 */

	@Override
	public String getFile()
	{
		// The document is parsed once, on first access by any getter, and then cached. If parsing
		// fails xml is null, and every getter throws NullPointerException with no retry, since
		// setFile is already true.
		if (!setFile)
		{

			xml = getDocument();
			setFile = true;
		}
		// Returns null when the root has no "File" child.
		return xml.getRootElement().getChildText("File");
	}

	/**
	 * @return Script to execute
	 */
	@Override
	public String getScript()
	{
		if (!setFile)
		{

			xml = getDocument();
			setFile = true;
		}
		return xml.getRootElement().getChildText("Script");
	}

	/**
	 * @return the application ID
	 */
	@Override
	public String getAppID()
	{
		if (!setFile)
		{

			xml = getDocument();
			setFile = true;
		}

		return xml.getRootElement().getChildText("ID");
	}

	/**
	 * @return no arguments: a local specification has none
	 */
	@Override
	public ArrayList<String> getParameters()
	{
		return new ArrayList<String>();
	}

	/**
	 * Set the source where read the specification.
	 * @param source
	 */
	@Override
	public void setSource(String source)
	{
		this.source = source;
	}

	/**
	 * Return the .xml with the specification
	 * @return xml of the application
	 */
	private Document getDocument()
	{
		Document doc;
		// Validation is requested and then turned off. The feature flags below stop external
		// entities and DTDs from being loaded.
		SAXBuilder builder = new SAXBuilder(true);
		builder.setValidation(false);
		// do not resolve external entities or DTDs
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

		try
		{
			// source must be set by setSource before the first getter; a null source makes new
			// File throw.
			doc = builder.build(new File(source));
		}
		catch (JDOMException e)
		{
			e.printStackTrace();
			return null;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
		return doc;
	}

}
