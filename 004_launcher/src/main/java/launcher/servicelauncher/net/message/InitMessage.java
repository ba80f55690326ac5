/*
 * Holds an experiment's id, its specification object and a Storage, plus a list of extra
 * parameters.
 */
package launcher.servicelauncher.net.message;

import java.util.ArrayList;
import java.util.List;

import launcher.servicelauncher.thread.Storage;

public class InitMessage implements ExpMessage {

	private static final long serialVersionUID = -4417085362190237425L;
	private String ID;
	private Object spec;
	private Storage storage;
	private List<Object> params;
	
	public InitMessage(String ID, Object spec, Storage storage) {
		this.ID = ID;
		this.spec = spec;
		this.storage = storage;
		// The list starts empty so addParam can append without a null check, and getParams returns
		// this same list.
		this.params = new ArrayList<Object>();
	}
	
	public String experimentID() {
		return ID;
	}

	public Object message() {
		return spec;
	}

	public Storage getStorage() {
		return storage;
	}

	public List<Object> getParams() {
		return params;
	}

	public void addParam(Object param) {
		params.add(param);
	}

}
