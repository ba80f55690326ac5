package codes.decentralized.modules.collective.resourcediscovery.matchmakers;

import codes.data.CoDeSCancellableTask;
import codes.data.CoDeSId;
import lsim.utils.PropertiesReader;
import codes.data.ResourceHandle;
import codes.data.ServiceHandle;
import codes.data.ServiceSpecification;
import codes.decentralized.CoDeS;
import codes.decentralized.modules.collective.ServiceDeploymentModule;
import codes.decentralized.modules.collective.resourcediscovery.RDProtocol;
import codes.decentralized.modules.collective.resourcediscovery.RDProtocolMessage;
import codes.decentralized.modules.collective.resourcediscovery.RDQuery;
import codes.decentralized.modules.collective.resourcediscovery.RDQueryResults;
import codes.decentralized.modules.collective.resourcediscovery.matchmakers.messages.NodeMMListMessage;
import codes.decentralized.modules.collective.resourcediscovery.matchmakers.messages.PeriodicalRDTasks;
import codes.decentralized.modules.collective.resourcediscovery.matchmakers.messages.ResourceAd;
import codes.decentralized.modules.collective.resourcediscovery.matchmakers.messages.ResourceRequest;
import codes.decentralized.modules.collective.resourcediscovery.matchmakers.messages.ResourceRequestResponse;
import codes.decentralized.modules.connectivity.OverlayNetworkModule;
import codes.decentralized.modules.resource.SpecManager;
import codes.random.RandomNumber;

import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import rice.Continuation;

/**
 * Resource discovery protocol that periodically publishes the local resource ad
 * to a set of matchmakers and sends resource queries to them.
 */
public class MatchmakersRDProtocol implements RDProtocol {
    protected OverlayNetworkModule overlay;
    protected SpecManager specManager;
    protected CoDeS codes;
    protected ServiceDeploymentModule sdm;

    protected List<ServiceHandle> matchmakers = new Vector<ServiceHandle>();
    //This data structure is to store queries for which results were not received.
    protected Map<String, QueryData> pendingQueries = new ConcurrentHashMap<String, QueryData>();

    //indicate if a request for mm has been done and has not been responded.
    protected boolean waiting;

    //number of mm a query is sent to.
    protected int numToSend;
    //number of mm the ad is sent to.
    protected int numAds;
    protected int periodicity;
    protected CoDeSCancellableTask periodicalTask;

    //count. If it reaches a threshold, try to refresh matchmkersList
    protected int mmsage = 0;
    //Act as threshold.
    protected int mmsthreshold = 0;
    protected boolean renew = false;

    //Retry period
    protected int retry;

    protected ManagerRDHelper helper = null;
    protected MatchmakersList mms = null;

    protected boolean adrequest = false;

    protected String numreplicas;

    List<ServiceHandle> lastmms;

    protected long msgCount = 0;

    protected CoDeSId rdid;
    protected boolean update = true;

    protected ResourceHandle localResourceHandle;

    //Protocol configuration
    protected Boolean listpropagation;

    //Options
    protected static final int RANDOM = 0;
    protected static final int REPEAT = 1;

    //Types of RD messages
    public static final int MMS = 0;
    public static final int RESPONSE = 1;
    public static final int PERIODICAL = 2;
    public static final int MMLIST = 3;


    /**
     * Periodic ticks, timeouts and list updates all come in as messages, so this is the single
     * entry point of the protocol.
     */
    public void deliverMessage(RDProtocolMessage msg){
        msgCount++;


        switch (msg.getSubtype()){
            case RESPONSE:
                processResponse((ResourceRequestResponse) msg);
                break;
            case PERIODICAL:
                periodicalTasks();
                break;
            case MMLIST:
                // While this node is coordinator the helper owns the list; otherwise entries are
                // merged into the local list.
                if (helper != null) {
                    helper.receiveList(((NodeMMListMessage) msg).getMmlist());
                } else {
                    mms.addMms(((NodeMMListMessage) msg).getMmlist());
                }
                break;
        }
    }

    protected void publishAd(int selectionCriteria){
        //Send resource ad to list of matchmakers.
        ResourceAd ad = new ResourceAd(rdid,localResourceHandle);
        if (adrequest){
            ad.setMmsRequest(true);
            adrequest = false;
        }
        // Fetching more matchmakers is asynchronous, so this ad still goes to the current,
        // possibly short, selection.
        if (matchmakers.size() < numAds){
            //Send a message that a node wants to propagate the list of mms.
            getMatchmakers();
        }
        List<ServiceHandle> mms = selectMatchmakers(numAds, selectionCriteria);
        for (int i=0; i<mms.size(); i++){
            // Each target gets its own clone, so one ad instance is never shared between sends.
            overlay.send(mms.get(i).getNodeHandle(),(ResourceAd)ad.clone());
        }
    }

    public long getMsgCount(){
        return msgCount;
    }

    /**
     * Starts a resource query; the results are delivered asynchronously to the continuation.
     * @return the id of the query
     */
    public String getResources(String requestId, String spec, int number, Continuation<RDQuery, Exception> continuation) {
        RDQuery query = new RDQuery(requestId, spec, number, overlay.getHandle());
        // The query must be pending before the timeout or request is sent, since both look it up
        // by id.
        putInPending(query, continuation);

        if(matchmakers.size() < numToSend){
            getMatchmakers(requestId);
        }
        //Message for timeouts
        ResourceRequestResponse msg = new ResourceRequestResponse(requestId, null);
        QueryData q = pendingQueries.get(requestId);
        // Schedules an empty response after retry; processResponse reads its null results as a
        // timeout and calls retryQuery.
        q.timeout = overlay.scheduleMessage(msg, retry);

        //send request
        sendRequest(query);
        return query.getId();
    }

    protected void sendRequest(RDQuery q){
        List<ServiceHandle> mms = selectMatchmakers(numToSend,RANDOM);

        synchronized (pendingQueries){
            if (pendingQueries.containsKey(q.getId())){
                //send the request to the selected matchmakers
                for (int i=0; i<mms.size(); i++){
                    ResourceRequest request = new ResourceRequest(rdid);
                    request.setQuery(q);
                    QueryData qd = pendingQueries.get(q.getId());
                    // Every matchmaker sent to is recorded so retries skip it and the response
                    // count can be compared against it.
                    if (qd != null && qd.mmsSent != null){
                        qd.mmsSent.add(mms.get(i));

                        //send it
                        overlay.send(mms.get(i).getNodeHandle(),request);
                    }
                }
            }
        }
    }

    protected List<ServiceHandle> selectMatchmakers(int num, int type){
        // REPEAT reuses the last random pick, so an updated spec goes to the same matchmakers as
        // before; with list propagation lastmms is never set here.
        if (type == REPEAT && lastmms != null){
            return lastmms;
        }
        if (listpropagation){
            if (mms != null){
                return mms.subhandlerslist(num);
            } else {
                return new Vector<ServiceHandle>();
            }
        } else {
            List<ServiceHandle> mms = new Vector<ServiceHandle>(matchmakers);
            //select numQuerymm matchmakers
            while(mms.size() > num){
                int i = RandomNumber.nextInt(mms.size());
                mms.remove(i);
            }
            lastmms = mms;
            return mms;
        }
    }


    protected List<ServiceHandle> selectMatchmakers(int num,List<ServiceHandle> excluded){
        //select numQuerymm matchmakers
        if (listpropagation){
            if (mms != null){
                return mms.subhandlerslist(num, excluded);
            } else {
                return new Vector<ServiceHandle>();
            }
        } else {
            List<ServiceHandle> mms = new Vector<ServiceHandle>(matchmakers);
            // The excluded handles are removed first, so retries reach only matchmakers not yet
            // asked.
            mms.removeAll(excluded);

            while(mms.size() > num){
                int i = RandomNumber.nextInt(mms.size());
                mms.remove(i);
            }
            return mms;
        }
    }

    protected void putInPending(RDQuery q, Continuation<RDQuery, Exception> continuation){
        QueryData qd = new QueryData();
        qd.continuation = continuation;
        qd.results = q;
        pendingQueries.put(q.getId(), qd);
    }


    /** Gets the list of matchmakers taking into consideration if
     * it is updating the mmslist or if it is disseminating the mmslist.
     */
    protected void getMatchmakers(){
        if (helper != null){
            mms = helper.getMms();
        } else {
            // waiting allows only one outstanding location request; it is cleared by
            // addMatchmakers and on every periodic tick.
            if (!waiting){
                waiting = true;
                // With a non-empty propagated list, no lookup is made; the next ad carries the
                // request flag.
                if (listpropagation && mms != null && mms.size() > 0){
                    //Only remains to advertise adReg. This is done afterwards by sending the request in the nodeList.
                    adrequest  = true;
                } else {

                    //The get continuation here is asynchronous because of the notification of the mm to the SDM
                    sdm.getLocations(rdid, new Continuation<List<ServiceHandle>, Exception>(){
                        public void receiveResult(List<ServiceHandle> results){
                            addMatchmakers(results);
                        }
                        public void receiveException(Exception e){
                            e.printStackTrace();
                        }
                    });
                }
            }
        }

    }

    protected void getMatchmakers(String qid){
        if (!waiting){
            waiting = true;
            //The get continuation here is asynchronous because of the notification of the mm to the SDM
            sdm.getLocations(rdid, new Continuation<List<ServiceHandle>, Exception>(){
                        public void receiveResult(List<ServiceHandle> results){
                            addMatchmakers(results);
                        }
                        public void receiveException(Exception e){
                            e.printStackTrace();
                        }
            },qid);
        }

    }

    protected synchronized void addMatchmakers(List<ServiceHandle> rmms){
        waiting = false;
        if (listpropagation){
            if (mms == null){
                mms = new MatchmakersList(rdid);
            }
            mms.addHandles(rmms);
        } else {
            // After a threshold renewal the old list is dropped only once fresh handles arrive, so
            // an empty lookup keeps the old list.
            if (renew && !rmms.isEmpty()){
                matchmakers.clear();
                renew = false;
            }
            for(int i=0; i<rmms.size(); i++){
                // Duplicates are skipped; the age counter restarts when any handles arrive.
                if (!matchmakers.contains(rmms.get(i))){
                    matchmakers.add(rmms.get(i));
                }
                mmsage = 0;
            }
        }
    }

    protected void processResponse(ResourceRequestResponse response){
        //Retrieve all the partial results and return them all at the same time
        RDQuery q = response.getResults();
        synchronized (pendingQueries){
            // A null result marks the scheduled timeout message, not a matchmaker reply.
            if (q == null){
                //Timeout happened, in that case the call to continuation must be performed
                retryQuery(response.getId());
                return;
            } else {
                //Normal message to update results
                if (!pendingQueries.containsKey(response.getId())){
                    //Query already satisfied, ignore
                    return;
                }
            }
            RDQuery previousq = pendingQueries.get(q.getId()).results;
            RDQueryResults results = previousq.getResults();


            QueryData qd = pendingQueries.get(q.getId());
            //TODO remove concatenation. Instead directly update results of previous (no use a parameter)
            List<ResourceHandle> newresults = q.getResults().getNodes();
            for (int i=0; i<newresults.size(); i++){
                results.addNode(newresults.get(i));
            }

            // Met when enough nodes are collected; the query is answered, its timeout cancelled
            // and the entry removed so later replies are ignored.
            if (previousq.getNumResults() >= previousq.getNum()){
                qd.continuation.receiveResult(previousq);
                qd.timeout.cancel();
                pendingQueries.remove(q.getId());
            } else {
                previousq.addResult();
                qd.numResponses++;
                // All asked matchmakers replied short of the target, so this retries at once and
                // cancels the pending timeout.
                if (qd.numResponses >= qd.mmsSent.size()){
                    pendingQueries.get(q.getId()).timeout.cancel();
                    retryQuery(q.getId());
                }
            }
        }
    }

    protected void retryQuery(String id){
        if (!pendingQueries.containsKey(id)){
            //query has been satisfied in the timeslot of one successfull callback and the timeout of this thread.
            return;
        }
        QueryData qd = pendingQueries.get(id);
        //retry query
        ResourceRequestResponse msg = new ResourceRequestResponse(id, null);
        // Every retry schedules a fresh timeout, so a query keeps retrying until satisfied or
        // matchmakers run out.
        qd.timeout = overlay.scheduleMessage(msg, retry);

        //send request.
        List<ServiceHandle> mms = selectMatchmakers(numToSend, qd.mmsSent);
        // When every known matchmaker has been asked, partial results are delivered as final.
        if (mms.size() == 0){
            qd.continuation.receiveResult(qd.results);
            qd.timeout.cancel();
            pendingQueries.remove(id);
        } else {
            //send the request to the selected matchmakers
            for (int i=0; i<mms.size(); i++){
                ResourceRequest request = new ResourceRequest(rdid);
                request.setQuery(qd.results);
                qd.mmsSent.add(mms.get(i));
                //send it
                overlay.send(mms.get(i).getNodeHandle(),request);
            }
        }

    }

    protected void periodicalTasks(){
        waiting = false;
        mmsage++;
        //Check if node is responsible for the creation of the helper (coordinator).
        if (listpropagation){
            int resp = sdm.isResponsible(rdid);
            if (resp != -1){
                System.out.println("Node responsible using helper");
                if (helper == null){
                    System.out.println("Node responsible creating helper");
                    helper = new ManagerRDHelper(sdm,rdid,overlay.getHandle().getId(),resp,overlay);
                }
                helper.doYourThing();
            } else {
                if (helper != null){
                    helper = null;
                }
            }
        }
        // mmsage counts ticks since the last list refresh; above the threshold the next received
        // list replaces the old one.
        if (mmsage > mmsthreshold){
            renew = true;
            getMatchmakers();
        }
        //Send resource ad to list of matchmakers
        publishAd(RANDOM);
    }

    /**
     * Reads the module parameters from configMatchmakers.properties.
     */
    public void initialize(){
//		*********Initialize the RDProtocol parameters from file*********
        //Get the parameters to be used in the module.
        Properties prop = PropertiesReader.getProperties("configMatchmakers.properties");

        numToSend = Integer.valueOf(prop.getProperty("numToSend"));
        String name = prop.getProperty("mmid");
        // Requires setOverlay to have been called before initialize.
        rdid = overlay.getId(name);
        periodicity = Integer.valueOf(prop.getProperty("adPeriodicity"));
        numAds = Integer.valueOf(prop.getProperty("numAds"));
        update = Boolean.valueOf(prop.getProperty("update"));
        mmsthreshold = Integer.valueOf(prop.getProperty("threshold"));

        retry = Integer.valueOf(prop.getProperty("retry"));
        listpropagation = Boolean.valueOf(prop.getProperty("listpropagation"));
        numreplicas = prop.getProperty("numReplicas");
    }

    public void postboot(){
        localResourceHandle = new ResourceHandle();
        localResourceHandle.setNodeHandle(overlay.getHandle());
        localResourceHandle.setSpec(specManager.getLocalSpecificationString());
        //Schedule periodical updates of the resource information and publication.
        periodicalTask = overlay.scheduleMessage(new PeriodicalRDTasks(),0,periodicity);
    }

    public void setOverlay(OverlayNetworkModule o){
        overlay = o;
    }

    public void setSpecManager(SpecManager sm){
        specManager = sm;
    }

    public void setCodes(CoDeS codes){
        this.codes = codes;
        this.sdm = this.codes.getSDM();
    }

    /**
     * Must run after postboot, which creates localResourceHandle.
     */
    public void setLocalSpec(String s){
        localResourceHandle.setSpec(s);
        //if update then publish resource ad.
        if (update){
            publishAd(REPEAT);
        }
    }

    public void stop(){
        periodicalTask.cancel();
    }

    protected class QueryData{
        Continuation<RDQuery, Exception> continuation;
        RDQuery results;
        int numResponses = 0;
        List<ServiceHandle> mmsSent = new Vector<ServiceHandle>();
        CoDeSCancellableTask timeout;
    }

    public void register(){
        //create rdservice spec and use correct id

        ServiceSpecification rdss = new ServiceSpecification();
        rdss.setExecSpec("codes.decentralized.modules.collective.resourcediscovery.matchmakers.Matchmaker");
        // numreplicas is passed as read from configuration.
        rdss.setRequirements("0:1");
        rdss.setManagerSpec(numreplicas);
        codes.registerService(rdid, rdss);
    }
}
