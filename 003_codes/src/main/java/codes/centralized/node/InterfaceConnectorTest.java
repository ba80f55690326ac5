/*
 * Receives messages for a central node and answers them. A one-argument message is read as a
 * CentralDeployMessage: its execution spec is started in a LocalEnvironment, whose class is named
 * in configFabric.properties. A message that comes with a session id is a probe: "pink" is
 * answered with the node's port, and anything else with "fail". The buffer, listener and node are
 * injected by NodeApp.run before the listener connects, and the probe path reads both listener and
 * node.
 */
package codes.centralized.node;

import Buffer.InterfaceConnector;
import Buffer.SyncBuffer;

import ConnectorListener.ConnectorListener_2;

import codes.centralized.data.CentralDeployMessage;
import codes.centralized.data.CoDeSIdCentral;
import lsim.utils.PropertiesReader;
import codes.decentralized.modules.fabric.LocalEnvironment;

import java.util.Properties;

public class InterfaceConnectorTest implements InterfaceConnector {
	/**
	 * Handed in by NodeApp, whose run loop reads from it; the handlers here never write to it.
	 */
	public SyncBuffer buffer;
	
	public ConnectorListener_2 listener;
	
	public NodeApp node;

	/**
	 * The numbered prints mark how far the deployment got before any failure, and every exception
	 * is printed and swallowed, so the caller never sees a failed deployment.
	 */
	public void messageRecived(Object mes) {
		System.out.println("Rebo el message");
		Properties prop = PropertiesReader.getProperties("configFabric.properties");
		try {
			System.out.println("Pas 1");
			CentralDeployMessage spec=(CentralDeployMessage)mes;
			System.out.println("Pas 2");
			// The environment class name comes from the "environment" property, and the class
			// needs a public no-argument constructor for newInstance to work.
			LocalEnvironment env=(LocalEnvironment)Class.forName(prop.getProperty("environment")).newInstance();
			System.out.println("Pas 3");
			// The deploy message's id string is wrapped in a CoDeSIdCentral, so the environment
			// receives it as a CoDeSId.
			env.startExecution(spec.getSpec().getExecSpec(), null, new CoDeSIdCentral(spec.getId()));
			System.out.println("Pas 4");
			
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e){
			e.printStackTrace();
		}	
	}

	public void messageRecived(Object mes, String id) {
		// The message must be a String, or the cast throws ClassCastException, which is not caught
		// here. For example, "pink" gets the answer Integer 9101 from node.actPort().
		if (((String)mes).equals("pink"))
			listener.answerSession(id,new Integer(node.actPort()));
		else
			listener.answerSession(id,"fail");
	}

	public SyncBuffer getBuffer() {
		return buffer;
	}

	public void setBuffer(SyncBuffer buffer) {
		this.buffer = buffer;
	}

	public ConnectorListener_2 getListener() {
		return listener;
	}

	public void setListener(ConnectorListener_2 listener) {
		this.listener = listener;
	}

	public NodeApp getNode() {
		return node;
	}

	public void setNode(NodeApp node) {
		this.node = node;
	}
	
}
