/*
 * Routes worker messages to one coordinator application: setCoordinators keeps a single entry, and
 * send passes each object to a SendInformation aimed at that entry's id and address, so
 * setCoordinators must be called first.
 */
package lsim.worker;

import java.util.List;

import lsim.application.ApplicationInformation;
import lsim.net.SendInformation;

/**
 * Classe que implementa el coordinador com una sola aplicacio
 *
 */
public class SingleCoordinator implements CoordinatorManagement {
	/** The app. */
	private ApplicationInformation app;

	@Override
	public void send(Object obj) {
		System.out.println("Envio la contestacio a "+app.getId());
		SendInformation send = new SendInformation(app.getId(),obj,false,app.getAddress()); 
		try {
			send.start();
		}catch(Exception e){
			
		}
	}

	@Override
	public void setCoordinators(Object obj) {
		@SuppressWarnings("unchecked")
		List<ApplicationInformation> list = (List<ApplicationInformation>) obj ;
		app = list.get(0);
		
	}

}
