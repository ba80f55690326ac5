package codes.decentralized.modules.collective.resourcediscovery.matchmakers;

import codes.data.CoDeSId;
import codes.data.CoDeSNodeHandle;
import lsim.utils.PropertiesReader;
import codes.data.ServiceHandle;
import codes.random.RandomNumber;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

/**
 * Matchmaker entries with TTLs. Adding an entry whose handle is already present replaces it, so
 * the newer TTL wins.
 */
public class MatchmakersList implements Serializable {

	protected List<MatchmakerInfo> mms;
	protected int maxttl;
	protected CoDeSId thisnode; //for later process in the managers

	public MatchmakersList(CoDeSId node) {
		mms = new Vector<MatchmakerInfo>();
		thisnode = node;
		maxttl = Integer.valueOf(PropertiesReader.getProperties("configMatchmakers.properties").getProperty("mmlistttl"));
	}

	public void addMms(List<MatchmakerInfo> news) {
		for (int i=0; i < news.size(); i++) {
			MatchmakerInfo mm = news.get(i);
			if (mms.contains(mm)) { //a new ttl will be calculated, we remove it from the list
				mms.remove(mm);
			}
			mms.add(mm);	
		}
	}

	public void addMm(MatchmakerInfo mm) {
		if (mms.contains(mm)) { //a new ttl will be calculated, we remove it from the list
			mms.remove(mm);
		}
		mms.add(mm);
	}
	
	
	public void addHandles(List<ServiceHandle> news) {
		for (int i=0; i < news.size(); i++) {
			MatchmakerInfo mm = new MatchmakerInfo(news.get(i).getNodeHandle(), maxttl);
			mm.setManager(thisnode);
			if (mms.contains(mm)) { //a new ttl will be calculated, we remove it from the list
				mms.remove(mm);
			}
			mms.add(mm);	
		}
	}
	
	/**
	 * The index is stepped back after a removal so the element that shifted into slot i is not
	 * skipped.
	 */
	public void cleanList() {
		for (int i=0; i < mms.size(); i++) {
			if (mms.get(i).reduceTtl()) {
				mms.remove(i);
				i--;
			}
		}
	}
	

	/**
	 * Returns at most num entries, chosen at random. Indices drawn as duplicates are not redrawn,
	 * so the result can be smaller than num; for example, with 10 entries and num 3, drawing 4, 4,
	 * 7 yields 2 entries.
	 */
	public MatchmakersList sublist(int num) {
		MatchmakersList sub = new MatchmakersList(thisnode);
		int mmssize = mms.size();
		if (mmssize > num) {
			// When up to twice num entries exist, it draws the indices to drop instead of the ones
			// to keep. With 5 entries and num 3 it drops up to 2, so 3 to 5 entries remain.
			if (mmssize <= num*2) {
				int needed = mmssize-num; 
				Vector<Integer> v = new Vector<Integer>(needed);
				//randomly choose those that don't end the list
				int totake, i;

				for (i=0; i < needed; i++ ) {
					totake = RandomNumber.nextInt(mmssize);
					if (!v.contains(totake)) {
						v.add(totake);
					}
				}
				//take those not included
				for (i=0; i < mmssize; i++) {
					if (!v.contains(i)) {
						sub.addMm(mms.get(i));
					}
				}
			} else {
				Vector<Integer> v = new Vector<Integer>(num);
				//randomly choose those that end the list
				int totake, i;

				for (i=0; i < num; i++ ) {
					totake = RandomNumber.nextInt(mmssize);
					if (!v.contains(totake)) {
						v.add(totake);
						sub.addMm(mms.get(totake));
					}
				}
			}
		} else {
			sub.addMms(mms);
		}
		return sub;
	}


	public List<ServiceHandle> subhandlerslist(int num) {
		List<ServiceHandle> sub = new Vector<ServiceHandle>();
		int mmssize = mms.size();
		if (mmssize <= num) {
			for (int i=0; i < mmssize; i++) {
				sub.add(getSHandle(mms.get(i).getHandle()));
			}
		} else if (mmssize <= num*2) {
			int needed = mmssize-num; 
			Vector<Integer> v = new Vector<Integer>(needed);
			//randomly choose those that don't end the list
			int totake, i;

			for (i=0; i < needed; i++ ) {
				totake = RandomNumber.nextInt(mmssize);
				if (!v.contains(totake)) {
					v.add(totake);
				}
			}
			//take those not included
			for (i=0; i < mmssize; i++) {
				if (!v.contains(i)) {
					sub.add(getSHandle(mms.get(i).getHandle()));
				}
			}
		} else {
			Vector<Integer> v = new Vector<Integer>(num);
			//randomly choose those that end the list
			int totake, i;

			for (i=0; i < num; i++ ) {
				totake = RandomNumber.nextInt(mmssize);
				if (!v.contains(totake)) {
					v.add(totake);
					sub.add(getSHandle(mms.get(totake).getHandle()));
				}
			}
		}
		return sub;
	}
	
	
	/**
	 * Same selection as above, but entries found in excluded are skipped; contsize assumes every
	 * excluded handle is in this list.
	 */
	public List<ServiceHandle> subhandlerslist(int num, List<ServiceHandle> excluded) {
		List<ServiceHandle> sub = new Vector<ServiceHandle>();
		int mmssize = mms.size();
		int contsize = mmssize-excluded.size();
		if (contsize <= num) {
			for (int i=0; i < mmssize; i++) {
				sub.add(getSHandle(mms.get(i).getHandle()));
			}
			sub.removeAll(excluded); //leave only the actual 

		} else if (contsize <= num*2) {
			int needed = contsize-num; 
			Vector<Integer> v = new Vector<Integer>(needed);
			//randomly choose those that don't end the list
			int totake, i;

			for (i=0; i < needed; i++ ) {
				totake = RandomNumber.nextInt(mmssize);
				if (!v.contains(totake) && !excluded.contains(getSHandle(mms.get(totake).getHandle()))) {
					v.add(totake);
				}
			}
			//take those not included
			for (i=0; i < mmssize; i++) {
				if (!v.contains(i) && !excluded.contains(getSHandle(mms.get(i).getHandle()))) {
					sub.add(getSHandle(mms.get(i).getHandle()));
				}
			}
		} else {
			Vector<Integer> v = new Vector<Integer>(num);
			//randomly choose those that end the list
			int totake, i;

			for (i=0; i < num; i++ ) {
				totake = RandomNumber.nextInt(mmssize);
				if (!v.contains(totake) && !excluded.contains(getSHandle(mms.get(totake).getHandle()))) {
					v.add(totake);
					sub.add(getSHandle(mms.get(totake).getHandle()));
				}
			}
		}
		return sub;
	}
	
	protected ServiceHandle getSHandle (CoDeSNodeHandle nh) {
		ServiceHandle sh = new ServiceHandle();
		sh.setNodeHandle(nh);
		return sh;
	}
	
	public void addMms(MatchmakersList l) {
		addMms(l.mms);
	}

	public int size() {
		return mms.size();
	}
}
