/*
 * Reads an XML experiment configuration with JDOM. The input is either a path to an .xml file or
 * the XML text itself, and typeOfXML decides which. Each public method parses the input anew with
 * a builder from createBuilder, then walks the Evaluators/Evaluator or Workers/Worker elements.
 * Parse or structure errors are logged, and the caller gets null, a partly filled object or a
 * partial count instead of an exception.
 */
package lsim.coordinator.reader;

import dispatcher.specs.MessageManagerConf;
import dispatcher.specs.MessageManagerSpecHelper;

import edu.garvenex.dpcs.lsim.utils.LSimParameters;

import java.io.File;
import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lsim.messages.evaluator.ConfigurationEvaluator;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigurationReaderTest implements ConfigurationReader {

	protected static Logger logger = LoggerFactory.getLogger(ConfigurationReaderTest.class);
	
	/**
	 * Creates a builder that does not resolve external entities.
	 */
	private static SAXBuilder createBuilder(){
		// External general and parameter entities and external DTDs are switched off, so a
		// document that references them does not have them loaded.
		SAXBuilder builder = new SAXBuilder();
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return builder;
	}
	
	@Override
	public ConfigurationEvaluator getEvaluatorConfiguration(String id, String xml) {
		ConfigurationEvaluator conf = null;
		SAXBuilder builder = createBuilder();
		try{
			Document doc;
			if(typeOfXML(xml))
				doc = builder.build(new File(xml)); 
			else
				doc = builder.build(new StringReader(xml));
			Element root = doc.getRootElement();
			// conf exists from this point on. If no evaluator matches id, the caller gets only the
			// experimentId, root jarName and managers. An error after this line returns conf
			// partly filled; an error before it returns null.
			conf = new ConfigurationEvaluator(root.getChildText("experimentId"));
			conf.setJarName(root.getChildText("jarName"));
			
			// An ExceptionManager inside Evaluators takes precedence over one at root level. A
			// missing Evaluators element throws here and is caught below.
			Element evalExcMng = root.getChild("Evaluators").getChild("ExceptionManager") != null ? root.getChild("Evaluators").getChild("ExceptionManager") :  root.getChild("ExceptionManager");			
			MessageManagerConf exceptionManager = MessageManagerSpecHelper.getManagerConfFromXml(evalExcMng, MessageManagerConf.MessageManagerType.ExceptionManager);
			conf.setExceptionManager(exceptionManager);

			Element loggerMng = root.getChild("Evaluators").getChild("LoggerManager") != null ? root.getChild("Evaluators").getChild("LoggerManager") :  root.getChild("LoggerManager");			
			MessageManagerConf loggerManager = MessageManagerSpecHelper.getManagerConfFromXml(loggerMng, MessageManagerConf.MessageManagerType.LoggerManager);
			conf.setLoggerManager(loggerManager);
			
			List<Element> evaluators = root.getChild("Evaluators").getChildren("Evaluator");			
			
			boolean foundEvaluatorConfig = false;
			int elemInd = 0;
			while (!foundEvaluatorConfig && elemInd < evaluators.size()) {
				Element evaluator =  evaluators.get(elemInd);
				// An evaluator without idEvaluator is compared as "endEvaluatorId", so the equals
				// call never sees null.
				String actualEvalId = evaluator.getChildText("idEvaluator") != null ? evaluator.getChildText("idEvaluator") : "endEvaluatorId";
				if (actualEvalId.equals(id)) {
					conf.setCodeRef(evaluator.getChildText("codeRef"));
					List<Element> workers = evaluator.getChildren("Node");
					// Each Node adds its idNode with nMess parsed as an Integer; a non-numeric
					// nMess throws into the outer catch. The test id is set only when at least one
					// Node exists.
					for(int i=0; i<workers.size(); i++){
						conf.setTestId(evaluator.getChildText("idTest"));
						conf.addNode(workers.get(i).getChildText("idNode"),"",new Integer((workers.get(i).getChildText("nMess"))));
					}					
					LSimParameters parameters = new LSimParameters();
					// Each child of params is stored under its element name, with its text as the
					// value.
					if (evaluator.getChild("params")!= null){ //buscar si hay parametros adicionales del buscador
						List<Element> params = evaluator.getChild("params").getChildren();
						for (Element param_act : params) {
							parameters.put(param_act.getName(), param_act.getText());
						}
					}
					conf.setParameters(parameters);
					conf.setClassName(evaluator.getChildText("class"));
					// This replaces the root-level jarName set earlier with the evaluator's own.
					conf.setJarName(evaluator.getChildText("jarName"));
					Map<String, String> evaluatorProperties = new HashMap<String, String>();
					
					if (evaluator.getChild("properties") != null) {
						List<Element> properties = evaluator.getChild("properties").getChildren("property");					
						for (Element property : properties) {
							// Each property needs both a name and a value attribute; if one is
							// missing, the outer catch is reached before the properties are set.
							evaluatorProperties.put(property.getAttribute("name").getValue(),property.getAttribute("value").getValue());
						}
					}		
					conf.setEvaluatorProperties(evaluatorProperties);
					// Only the first matching evaluator is used, because elemInd advances only on
					// a mismatch.
					foundEvaluatorConfig = true;
				}
				else {
					elemInd ++;
				}
			}		
		}catch(Exception e){
			logger.error("Error reading configuration: " + e.getMessage());
		}
		 
		return conf;
	}
	
	public Object getWorkerAttribut(String xml, String idWork, String param)
	{
		SAXBuilder builder = createBuilder();
		try{
			Document doc;
			
			if(typeOfXML(xml))
				doc = builder.build(new File(xml)); 
			else
				doc = builder.build(new StringReader(xml));
			
			// The first Worker whose idWorker matches is used. A Worker without idWorker throws
			// NullPointerException, and the method returns null.
			List<Element> workers = doc.getRootElement().getChild("Workers").getChildren("Worker");
			for(int i=0; i<workers.size(); i++)
			{	
				if(workers.get(i).getChildText("idWorker").equals(idWork))
				{
					try{				
						// "params" yields an LSimParameters built from the children of params, or
						// an empty one when there is no params element. Any other name yields that
						// child's text, which is null when the child is absent.
						if(param.equals("params") && workers.get(i).getChild("params")!=null)
						{
							LSimParameters parameters = new LSimParameters();
							List<Element> params = workers.get(i).getChild("params").getChildren();
							for (Element param_act : params) 
							{
								parameters.put(param_act.getName(), param_act.getText());
							}
							return parameters;
						}
						if(param.equals("params"))
							return new LSimParameters();
						return workers.get(i).getChildText(param);
					}catch(Exception w){
						return workers.get(i).getChildText(param);
					}
				}
			}
		
		// Reached when no worker has the requested id.
		return null;
		}catch(Exception e)
		{
			logger.error(e.getMessage());
			return null;
		}
	}
	
	/**
	 * The input is returned unchanged.
	 */
	public String makeFile(String param){
		return param;
	}

	private boolean typeOfXML(String xml)
	{
		// Only the last "/" segment is tested for ".xml". For example, "conf/exp.xml" gives
		// "exp.xml", which is true, while "<a/>" gives ">", which is false. The split yields no
		// elements only for input made of slashes, such as "/", which is then false.
		String[] op = xml.split("/");
		if(op.length == 0)
			return xml.contains(".xml");
		return op[op.length-1].contains(".xml");
	}
		
	public int countEvaluators(String xmlConf) {
		// nMess is summed over every Node of every Evaluator. For example, one evaluator with
		// nodes of 3 and 2 and another with a node of 4 give 9. After an error, the sum reached so
		// far is returned.
		int result = 0;
		SAXBuilder builder = createBuilder();
		try{
			Document doc;			
			if(typeOfXML(xmlConf)){
				doc = builder.build(new File(xmlConf));
			}else{
				doc = builder.build(new StringReader(xmlConf));
			}
			List<Element> evaluators = doc.getRootElement().getChild("Evaluators").getChildren("Evaluator");
			for (Element evaluator : evaluators) {
				List<Element> nodes = evaluator.getChildren("Node");
				for (Element node : nodes) {
					result = result + Integer.parseInt(node.getChildText("nMess"));
				}
			}
		}catch(Exception e)
		{
			logger.error("Error counting evaluators " + e.getMessage());
		}
		return result;
	}
	
}
