package lsim.evaluator.information;

import java.util.Hashtable;

import lsim.result.ResultSet;

/**
* Information about a Test. The execution ID of the test and the partial results.
* Usually, the results from the workers arrives
* first to the evaluators. When the evaluator
* receives all the results of all the workers
* (knowing the node and the number of workers
* needed, it may reconstruct the entire result
* simulated by an application. This data will
* be saved on the storage manager. 
*/
public class Test
{
    /**
    * Identifier of the test.
    */
    private String idTest;

    /**
    * Partial results of the test.
    */
    private ResultSet rs;
    
    /**
    * Information about how many responses remains to receive from each node.
    */
    private Hashtable< String, Integer > messages;

    /*
    * Constructor of the test.
    */
    public Test()
    {
        // idTest stays null until setIdTest is called.
        rs = new ResultSet();
        messages = new Hashtable< String, Integer >();
    }

    /*
    * Constructor of the test.
    * @param id of the Test.
    */
    public Test( String idTest_ )
    {
        idTest = idTest_;
        rs = new ResultSet();
        messages = new Hashtable< String, Integer >();
    }

    /*
    * Set the id of the test.
    */
    public void setIdTest( final String idTest_ )
    {
        idTest = idTest_;
    }

    /*
    * Return the Id of the test.
    */
    public String getIdTest()
    {
        return idTest;
    }

    /*
    * Return the Result set of the test.
    */
    public ResultSet getResultSet()
    {
        return rs;
    }

    /**
     * Registers a node and the number of messages expected from it.
     * @param idNode id of the node.
     * @param idMess id of the message.
     * @param n number of messages expected.
     */
    public void addNode( final String idNode, final String idMess, final int n )
    {
        // The key is the node id followed directly by the message id, so ("n1", "m") gives "n1m".
        // Adding the same pair again overwrites its count. n should be at least 1, because the
        // entry is removed only when a result brings it to exactly 0.
        messages.put( idNode + idMess, n );
        rs.newKey( idNode, idMess );
    }

    /*
    * Add result received from a node to the Result set.
    * @param id of the node.
    * @param id of the message.
    * @param Result received
    */
    public void addResult( final String idNode, final String idMess, final Object res )
    {
        try
        {
            System.out.println( "Message from " + idNode + " enter in " + idMess + " message " + messages.containsKey( idNode + idMess ) );

            // Results for unregistered or already completed pairs are dropped without any effect.
            if( messages.containsKey( idNode + idMess ) )
            {
                final int n = messages.get( idNode + idMess ).intValue() - 1;
                messages.put( idNode + idMess, n );
                rs.addResult( idNode, idMess, res );

                System.out.println( "Type " + idNode + " got " + n + " messages" );

                // With n registered as 2, the second result removes the entry. Later results for
                // that pair are ignored, and finish depends on this removal.
                if( n == 0 )
                    messages.remove( idNode + idMess );

            }
        }
        catch( final Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * @param idNode id of the node.
     * @param idMess id of the message.
     * @return true if messages from the node are still expected.
     */
    public boolean containsNode( final String idNode, final String idMess )
    {
        return messages.containsKey( idNode + idMess );
    }

    /**
     * @return true when no more messages are expected.
     */
    public boolean finish()
    {
        // This is also true when no node has been registered.
        if( messages.size() == 0 )
            return true;
        else
            return false;
    }

}
