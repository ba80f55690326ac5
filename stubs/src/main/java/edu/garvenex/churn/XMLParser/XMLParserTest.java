// Stand-in for the churn library's XMLParserTest: reads a churn description given as a file
// path or as the XML text itself (text starting with '<'). Format, times in timer units:
//   <churn>
//     <interval factory="codes.decentralized.test.event.ChurnEventFactory"
//               start="5000" end="45000" period="10000">
//       <param>5</param>
//     </interval>
//     <interval factory="codes.decentralized.test.event.MassiveFailEventFactory" start="50000">
//       <param>0.2</param>
//     </interval>
//   </churn>
// start defaults to 0; without period the interval fires once, at start. Each factory is built
// with its no-argument constructor and gets its <param> texts through addParametres. Every
// interval delivers to the handlers given here. Each call of Parsing() reads the description
// again and returns new intervals with new factories.
package edu.garvenex.churn.XMLParser;

import edu.garvenex.churn.Event.EventFactory;
import edu.garvenex.churn.Event.EventHandler;
import edu.garvenex.churn.impl.Intervals.Interval;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class XMLParserTest extends XMLParser {

	protected String source;
	protected List<EventHandler> handlers;

	public XMLParserTest(String fileOrXml, List<EventHandler> handlers){
		this.source=fileOrXml;
		this.handlers=handlers;
	}

	@Override
	public List<Interval> Parsing() {
		try {
			SAXBuilder builder=new SAXBuilder();
			Document doc;
			if(source.trim().startsWith("<"))
				doc=builder.build(new StringReader(source));
			else
				doc=builder.build(new File(source));
			List<Interval> result=new ArrayList<Interval>();
			for(Object o:doc.getRootElement().getChildren("interval")){
				Element e=(Element)o;
				EventFactory factory=(EventFactory)Class.forName(e.getAttributeValue("factory")).getDeclaredConstructor().newInstance();
				List<String> params=new ArrayList<String>();
				for(Object p:e.getChildren("param"))
					params.add(((Element)p).getTextTrim());
				factory.addParametres(params);
				long start=Long.parseLong(e.getAttributeValue("start","0"));
				long period=Long.parseLong(e.getAttributeValue("period","0"));
				long end=period>0?Long.parseLong(e.getAttributeValue("end")):start;
				result.add(new Interval(factory,start,end,period,handlers));
			}
			return result;
		} catch (Exception e) {
			throw new RuntimeException("Cannot read churn description "+source,e);
		}
	}
}
