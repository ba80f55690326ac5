package lsim.result;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * 
 * Stores the result of the application
 *
 */
public class ResultSet {

    /**
     * application results
     */
    private Hashtable<String, List<Object>> results;
    
    public ResultSet() {
        // Keys join idNode and idMess with no separator, so ("ab","c") and ("a","bc") share one
        // list.
        results = new Hashtable<String, List<Object>>();
    }
    
    /**
     * Add a new application identifier
     * @param idNode anode identifier
     * @param idMess message identifier
     */
    public void newKey(String idNode,String idMess){
        List<Object> aux = new ArrayList<Object>();
        // Calling again for the same pair replaces its list and drops results already added.
        results.put(idNode+idMess, aux); 
    }
    
    /**
     * Add a new result.
     * @param idNode worker identifier
     * @param idMess message identifier
     * @param res result object
     */
    public void addResult(String idNode,String idMess, Object res){
        // A result for a pair without newKey is dropped silently.
        if(results.containsKey(idNode+idMess)){
            results.get(idNode+idMess).add(res); 
        }
    }
    
    /**
     * get all result of the application
     * @param idNode identifier tag set by the worker
     * @param idMess message identifier
     * @return the results, or null if there are none
     */
    public List<Object> getResults(String idNode,String idMess){
        if(results.containsKey(idNode+idMess)){
            // This is the stored list itself, so changes to it change the set.
            return results.get(idNode+idMess); 
        }
        else{
            // Without an exact key, the first key that contains the joined identifier is used; if
            // several match, Hashtable order decides.
            String cID = correctIdentifier(idNode+idMess);
            if(results.containsKey(cID)){
                return results.get(cID);
            }
        }
        
        return null; 
           
    } 
    
    /**
     * gets all the results
     * @return all the results of all message sent via lsim to the extern of the application
     */
    public List<Object> getAllResults(){
        List<Object> res=new ArrayList<Object>();
               
        // Lists are appended in Hashtable enumeration order, so ordering across keys is
        // unspecified.
        Enumeration<List<Object>> e=results.elements();
        
        while(e.hasMoreElements()){
            List<Object> aux= e.nextElement();     
            for(int i=0;i<aux.size();i++){
                res.add(aux.get(i));
            }
        }
       
       
        return res;
        
    }
    
    /**
     * Fix a different identifiar
     * @param id id node
     * @return new id
     */
    private String correctIdentifier(String id){
        
        Enumeration<String> e=results.keys();
       
        while(e.hasMoreElements()){
            String next=e.nextElement();
            if(next.contains(id)){
                return next;
            }        
        }
        
        // Returned when no key contains id; getResults then looks it up like any key.
        return "Link, he comes to town, come to save, the princess Zelda"; 
    }

}
