/*
 * Parses an XML experiment specification, given as a file path or as XML text, into a
 * Specification. newSpecification only stores the source, and getSpecification parses it again on
 * every call. It builds the id, one global exception and logger manager, the coordinator settings
 * and the workers. getCoordinatorSpecification parses its own argument and returns the document
 * without the Coordinators element or each worker's codeRef. Both parsers turn off external entity
 * resolution.
 */
package launcher.specification;

import dispatcher.specs.MessageManagerConf;
import dispatcher.specs.MessageManagerSpecHelper;

import edu.garvenex.dpcs.lsim.utils.LSimParameters;

import java.io.File;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public class SpecificationReaderXML implements SpecificationReader {

    /**
     * The only key under which managers are stored.
     */
    private final static String GLOBAL_EXC_TYPE = "global";
    /**
     * Set by newSpecification, which must be called before getSpecification.
     */
    private String spec;

    public Specification getSpecification() {
        Specification s = new Specification();
        SAXBuilder builder = new SAXBuilder();
        // Do not resolve external entities
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        try {
            Document xml;
            // A null spec makes typeOfXML throw; the catch prints it and an unfilled Specification
            // is returned.
            if (typeOfXML(spec)) xml = builder.build(new File(spec));
            else xml = builder.build(new StringReader(spec));
            Element root = xml.getRootElement();
            // The id is the experimentId text followed by the parse time in brackets as
            // yyyyMMddHHmmss, so two parses a second apart give different ids.
            s.setId(root.getChildText("experimentId") + "[" + getDateTime() + "]");

            MessageManagerConf exceptionManager = MessageManagerSpecHelper.getManagerConfFromXml(root.getChild("ExceptionManager"), MessageManagerConf.MessageManagerType.ExceptionManager);
            MessageManagerConf loggerManager = MessageManagerSpecHelper.getManagerConfFromXml(root.getChild("LoggerManager"), MessageManagerConf.MessageManagerType.LoggerManager);
            s.addExceptionManager(GLOBAL_EXC_TYPE, exceptionManager);
            s.addLoggerManagers(GLOBAL_EXC_TYPE, loggerManager);

            // Any failure part way leaves the fields set so far in the returned Specification,
            // since the exception is only printed.
            this.addCoordinator(s, root.getChild("Coordinators"));
            this.addWorkers(s, root.getChild("Workers"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    public void newSpecification(String spec) {
        this.spec = spec;
    }

    private void addCoordinator(Specification s, Element coor) {
        s.setCoordinatorRef(coor.getChildText("codeRef"));
        s.setCoordinatorMode(coor.getChildText("mode"));
        // num, timeInit and timeEval must be integer text; a missing or non-numeric value throws
        // and stops the rest of the parse.
        s.setNumCoor(new Integer(coor.getChildText("num")));
        s.setTimeInitialitation(new Integer(coor.getChildText("timeInit")));
        s.setTimeEvaluation(new Integer(coor.getChildText("timeEval")));

        LSimParameters parameters = new LSimParameters();
        if (coor.getChild("params") != null) {
            List<Element> params = coor.getChild("params").getChildren();
            for (Element param_act : params) {
                // Each child of params becomes one parameter, named by its tag, with its text as
                // the value.
                parameters.put(param_act.getName(), param_act.getText());
            }
        }
        s.setParams(parameters);

        s.setCoordinatorClassName(coor.getChildText("class"));
        s.setCoordinatorJarName(coor.getChildText("jarName"));
    }

    private void addWorkers(Specification s, Element workers) {
        // Only direct Worker children are read; a missing Workers element throws.
        List<Element> worker = workers.getChildren("Worker");
        for (int i = 0; i < worker.size(); i++) {
            Element act = worker.get(i);
            s.addWorker(new WorkerSpec(
                    new Integer(act.getChildText("num")),
                    act.getChildText("codeRef"),
                    act.getChildText("idWorker"),
                    act.getChildText("class"),
                    act.getChildText("jarName")
            ));
        }
    }

    private boolean typeOfXML(String xml) {
        // For example, conf/exp.xml splits into [conf, exp.xml] and is read as a file, while text
        // such as <spec>..</spec> has no .xml after its last slash and is parsed as XML.
        String[] op = xml.split("/");
        // Reached only for a string made of slashes alone, which holds no .xml, so it returns
        // false.
        if (op.length == 0) return xml.contains(".xml");
        return op[op.length - 1].contains(".xml");
    }

    public String getCoordinatorSpecification(String spec) {
        SAXBuilder builder = new SAXBuilder();
        // Do not resolve external entities
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        String exit = "";
        try {
            Document xml;
            if (typeOfXML(spec)) xml = builder.build(new File(spec));
            else xml = builder.build(new StringReader(spec));
            Element root = xml.getRootElement();
            // JDOM removes only the first child with this name.
            root.removeChild("Coordinators");
            List<Element> workers = root.getChild("Workers").getChildren("Worker");
            for (int i = 0; i < workers.size(); i++) {
                workers.get(i).removeChild("codeRef");
            }
            XMLOutputter outputter = new XMLOutputter();
            exit = outputter.outputString(xml);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty string means parsing failed.
        return exit;
    }

    private String getDateTime() {
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date();
        return dateFormat.format(date);
    }

}
