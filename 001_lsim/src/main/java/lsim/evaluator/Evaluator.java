/*
 * Holds the evaluator's state for one test: it picks a storage backend, is configured with the
 * test's nodes and coordinators, counts incoming worker results against the expected numbers, and
 * forwards data to storage. The constructor reads a storage class name from an XML file and
 * instantiates it, falling back to StorageManagerLocal. Configure must run before
 * answerInitCoordinators, newResult, areRunning or getResults, since it creates the Test and the
 * coordinator list they use. newResult decrements the Test's counters, and areRunning reports
 * whether any remain.
 */
package lsim.evaluator;

import edu.garvenex.dpcs.lsim.utils.LSimParameters;
import edu.garvenex.dpcs.lsim.utils.PropertiesHelper;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import lsim.application.ApplicationInformation;
import lsim.evaluator.information.Test;
import lsim.messages.evaluator.ConfigurationEvaluator;
import lsim.net.SendInformation;
import lsim.result.ResultMessage;
import lsim.result.ResultSet;
import lsim.storage.StorageManager;
import lsim.storage.StorageManagerLocal;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Class that control the configuration, execution and finalization.
 */
public class Evaluator
{

    /**
     * Created by Configure; tracks how many results each node still owes and collects them.
     */
    private Test test;

    /**
    Execution (test) identifier.
    */
    private String execId;

    /**
    It's a manager store system.
    */
    private StorageManager storage;

    /**
    Information of the coordinators.
    */
    private List<ApplicationInformation> coordinators;

    /**
    Parameters use for the application.
    */
    private LSimParameters parameters;


    /**Constructor.
    * It's the Evaluator constructor. Configures the storage used.
    */
    public Evaluator()
    {
        SAXBuilder builder = new SAXBuilder();
        // Do not resolve external entities
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        File fitxer = new File("eraseIt.xml");

        Document doc = new Document();
        try {
            // On a parse or read failure the stack trace is printed and the empty Document stays
            // in place.
            doc = builder.build(fitxer);
        } catch (JDOMException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Element root = doc.getRootElement();

        String propertiesText = root.getChildText("evaluatorProperties");

        // PropertiesHelper turns the element's text into a map, and the map's storage entry is
        // read as a fully qualified class name.
        Map<String, String> evaluatorProperties = PropertiesHelper.serialize(propertiesText);

        String storage = evaluatorProperties.get("storage");
        try
        {
            // Any failure here, such as a missing entry, an unknown class or a class that is not a
            // StorageManager, falls back to local storage.
            this.storage = (StorageManager) Class.forName(storage).newInstance();
        }
        catch (Exception e)
        {
            this.storage = new StorageManagerLocal();
        }

    }

    /**
    * Method that configures the evaluator.
    * @param c is the configuration to set up the evaluator.
    */
    public void Configure(ConfigurationEvaluator c)
    {
        System.out.println("Evaluator receive the configuration");
        test = new Test(c.getTestId());
        coordinators = c.getCoordinators();
        execId = c.getTestId();
        // Each index i registers node i with its message id and the number of results expected
        // from it.
        for (int i = 0; i < c.getNodeSize(); i++)
        {
            test.addNode(c.getIdNode(i), c.getIdMessage(i), c.getNumberMessage(i));
            System.out.println("Node " + c.getIdNode(i) + " num " + c.getNumberMessage(i));
        }
        parameters = c.getParameters();
    }

    /**
    * Answers every coordinator.
    * @param experimentId identifier sent to the coordinators.
    */
    public void answerInitCoordinators(String experimentId)
    {
        System.out.println("Coordinators " + coordinators);
        for (int i = 0; i < coordinators.size(); i++)
        {
            // One SendInformation per coordinator, addressed by that coordinator's id and address
            // and carrying the experiment id; exceptions from start are dropped, so the remaining
            // coordinators are still answered.
            SendInformation send = new SendInformation(coordinators.get(i).getId(), experimentId, false, coordinators.get(i).getAddress());
            try
            {
                send.start();
            }
            catch (Exception e)
            {}

            System.out.println("Answer coordinator");
        }
    }

    public void newResult(ResultMessage res)
    {
        System.out.println("I get the message from " + res.getTypeNode());
        System.out.println("Is the test?" + execId + " " + res.getId() + " " + execId.equals(res.getId()));
        System.out.println("After " + res.getRes());

        // The message id is empty, so the result counts only if a node was registered under a key
        // equal to the type node alone.
        test.addResult(res.getTypeNode(), "", res.getRes());
        System.out.println("Before");
        System.out.println("Finish the execution? " + test.finish());
    }

    public boolean areRunning()
    {
        // True while Test still expects at least one result; Configure must have run first,
        // because test is null until then.
        return !test.finish();
    }

    public Object getParameters()
    {
        return parameters;
    }

    public ResultSet getResults()
    {
        return test.getResultSet();
    }

    public void sendStorage(String experimentId, String resultSummary, Object result)
    {
        // Delegates to the StorageManager chosen in the constructor or set later through
        // setStorage.
        storage.sendResult(experimentId, resultSummary, result);
    }

    public Test getTest() {
        return test;
    }

    public void setTest(Test test) {
        this.test = test;
    }

    public List<ApplicationInformation> getCoordinators() {
        return coordinators;
    }

    public void setCoordinators(List<ApplicationInformation> coordinators) {
        this.coordinators = coordinators;
    }

    public String getExecId() {
        return execId;
    }

    public void setExecId(String execId) {
        this.execId = execId;
    }

    public StorageManager getStorage() {
        return storage;
    }

    public void setStorage(StorageManager storage) {
        this.storage = storage;
    }
}
