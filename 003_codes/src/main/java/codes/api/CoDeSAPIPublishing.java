package codes.api;

import lsim.utils.PropertiesReader;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.Properties;

/**
 * This class provides a method to get the API reference to interact with CoDeS. Each instance of CoDeS will register the published API. 
 *
 */
public class CoDeSAPIPublishing {

 /**
  * Shared by createRegistry and getRegistry. Whichever runs first sets it, and later calls reuse
  * it whatever port they are given.
  */
 protected static Registry registry;

 /**
  * The sentinels null and -1 mean "not yet read". Each value is loaded from configAPI.properties
  * once and kept, so a value set beforehand takes precedence over the file.
  */
 protected static String name=null;
 protected static int rmiport=-1;
 protected static String host=null;
	
 
 /**
  * Retrieves the CoDeSAPI interface to interact with the distributed system via RMI.
  * @return The stub for CoDeS API
  */
 public static CoDeSAPI getInterface() {

  Properties props = PropertiesReader.getProperties("configAPI.properties");

  // A missing or non-numeric rmiport makes Integer.valueOf throw NumberFormatException.
  if (rmiport==-1)
   rmiport = Integer.valueOf(props.getProperty("rmiport"));

  if (host==null)
   host = props.getProperty("host");

  if (name==null)
   name=props.getProperty("name");

  getRegistry(rmiport);

  // Returns null when the lookup fails.
  return (CoDeSAPI) CoDeSAPIPublishing.lookup(host, rmiport, name);
 }

 /**
  * Registers the instance of the API to expose the interface(methods) to the clients. The RMI registry is created if needed.
  * @param api The instance exposed through RMI.
  */
 public static void publishAPI(CoDeSAPI api){

  Properties props = PropertiesReader.getProperties("configAPI.properties");

  if (rmiport==-1)
   rmiport = Integer.valueOf(props.getProperty("rmiport"));

  if (host==null)
   host = props.getProperty("host");


  if (name==null)
   name=props.getProperty("name");

  createRegistry(rmiport);

  //register the implementation in rmiregistry. All the methods are accessible.
  rebind(host,rmiport,name,api);

 }


 /**
  * Creates a new RMI Registry on the local host at the given port.
  * @param rmiport RMI port to create the registry.
  * @return the registry if it has already been created. null if the referred registry is not available or an exception occurred.
  */
 protected static Registry createRegistry(int rmiport) {	

  //Create the rmi registry in the default host
  if (registry==null){
   try {
    // If the port is already taken, the exception is printed and registry stays null. The later
    // rebind then fails inside its own catch.
    registry = LocateRegistry.createRegistry(rmiport);
   } catch (RemoteException e1) {
    e1.printStackTrace();
   }
  }

  return registry;
 }


 /**
  * Returns the registry associated to the configured host and the given port. 
  * @param rmiport Port where the registry is on. 
  * @return the registry. Null if exception occurred.
  */
 protected static Registry getRegistry(int rmiport) {
  if (registry==null){
   try {
    // Builds a stub without contacting the host, so an unreachable registry only shows up at
    // lookup.
    registry = LocateRegistry.getRegistry(host,rmiport);
   } catch (RemoteException e) {
    e.printStackTrace();
   }
  }
  return registry;
 }


 /**
  * Constructs a URL. 
  * @param host URL's host
  * @param port URL's port
  * @param name URL's name
  * @return the URL as string.
  */
 protected static String constructURL(String host, int port, String name)
 {
  return "rmi://" + host + ":" + port + "/" + name;
 }

 /**
  * Returns the reference to the remote object associated with the host,port and name.
  * @param host Remote object's host
  * @param port Remote object's port
  * @param name Remote object's name
  * @return The reference to the remote object.
  */
 public static Remote lookup(String host, int port, String name)	{
  String url = constructURL(host, port, name);
  try
  {
   // The host and port arguments only shape the name; the call goes to the stored registry.
   return registry.lookup(url);
  }
  catch (Exception e)
  {
   e.printStackTrace();
  }
  return null;
 }


 /**
  * Registers the remote object. The object should have been exported previously to be available remotely.
  * @param host Remote object's host
  * @param port Remote object's port
  * @param name Remote object's name
  * @param obj Object that implements Remote and must have been exported previously.
  * @return The URL associated with the remote registered object.
  */
 public static String rebind(String host, int port, String name, Remote obj) {
  String url = constructURL(host, port, name);
  try {
   registry.rebind(url, obj);
  } 
  catch (Exception e) {
   e.printStackTrace();
  }
  return url;
 }

 /**
  * Unregisters the remote object. The registry will not hold the remote reference until a new bind.
  * @param host Remote object's host
  * @param port Remote object's port
  * @param session Remote object's name
  * @return The URL associated with the unregistered remote object.
  */
 public static String unbind(String host, int port, String session) {
  String url = constructURL(host, port, session);
  try {
   registry.unbind(url);
  } 
  catch (Exception e) {
   e.printStackTrace();
  }
  return url;
 }

 /**
  * Unregisters all the objects of an application.
  * @param host Remote objects' host
  * @param port Remote objects' port
  * @param session Remore objects' name base to identify objects.
  */
 protected static void unbindAll(String host, int port, String session) {
  String url=null;
  String base = constructURL(host, port, session);
  try {
   String[] names = registry.list();
   for (String n: names){
    url=n;
    try {
     // Prefix match, so base ".../app" also unbinds ".../app2". A failed unbind is logged and the
     // loop continues.
     if (url.startsWith(base))
      registry.unbind(url);
    } 
    catch (Exception e) {
     System.out.println ("ResourceManager: Problems unbinding : " + url);
    }
   } 
  } 
  catch (Exception e) {

   System.out.println ("ResourceManager: Problems listing : " + base);
  }
 }
}
