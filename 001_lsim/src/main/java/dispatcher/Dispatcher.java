package dispatcher;

import dispatcher.application.ApplicationCreator;
import dispatcher.application.ApplicationHandler;
import dispatcher.application.Request;
import dispatcher.message.GeneralMessage;
import dispatcher.storage.Storage;
import dispatcher.utils.Semaphore;
import dispatcher.utils.SyncBuffer;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * This is the Dispatcher.
 *
 */
public class Dispatcher extends Thread {

    private ListenerDisp list;
    private SyncBuffer messages;
    private Hashtable<String, Object> messagesAck;
    private boolean running = true;
    private Storage store;
    private SyncBuffer buffer;
    private Hashtable<String, ApplicationHandler> Apps;
    private int max;
    // Number of applications running or starting
    private Integer n;
    /**
     * Messages for an id that is still starting are held here, keyed by id, until its "start"
     * message arrives.
     */
    private Hashtable<String, List<Object>> incomingApps;
    private Semaphore sem;

    public Dispatcher() {

        list = new ListenerDisp();
        buffer = new SyncBuffer();
        messages = new SyncBuffer();

        messagesAck = new Hashtable<String, Object>();
        Apps = new Hashtable<String, ApplicationHandler>();

        incomingApps = new Hashtable<String, List<Object>>();

        list.setMessages(messages);
        list.setBuffer(buffer);
        list.setMessagesAck(messagesAck);
        list.setDispatcher(this);
        n = new Integer(0);

        // Default cap; processMessage counts starting and running applications together against
        // it.
        max = 10;
        sem = new Semaphore();
    }

    /**
     * Starts a new application
     * @param mes
     */
    public void newApplication(GeneralMessage mes) {

        // Integer is immutable, so the creator receives the count as it is now; later
        // reassignments of n here do not reach it.
        ApplicationCreator ac = new ApplicationCreator(mes, store,
                this, Apps, incomingApps, n, sem, list);

        ac.start();
        return;
    }

    /**
     * Finish the dispatcher
     */
    public void Finish() {
        running = false;
    }

    /**
     * Send the message received to the correct class
     * @param mes
     */
    private void processMessage(GeneralMessage mes) {

        try {
            boolean incoming;
            int num;
            // n is recomputed from both tables on every message, so paths that remove applications
            // without adjusting n are corrected here.
            synchronized (this) {
                try {
                    incoming = this.incomingApps.containsKey(mes.getId());
                } catch (Exception e) {
                    incoming = false;
                }

                num = this.incomingApps.size() + this.Apps.size();

                if (n.intValue() != num) {
                    n = num;
                }
            }

            // "getstats" asks the dispatcher itself, whatever the id
            if (mes.getMes().toString().equals("getstats")) {
                getAppStarts();
            // Here checks if the application id is running or is starting
            } else if (incoming) {
                System.out.println("[" + mes.getId() + "]" + "Case 1: The message is for some application that is about to start");
                // If the message is to start the application, the dispatcher sents all messages stored
                if (mes.getMes().toString().equals("start")) {
                    // Process the stored messages in the buffer
                    List<Object> buffer;

                    int i;
                    synchronized (this) {
                        buffer = this.incomingApps.get(mes.getId());
                        // Removed before delivery so messages arriving afterwards take the
                        // running-application path instead of being buffered again.
                        this.incomingApps.remove(mes.getId());

                        i = 0;
                    }

                    while (i < buffer.size()) {
                        System.out.println("[" + mes.getId() + "]" + "Delayed message " + buffer.get(i));
                        synchronized (this) {
                            // Relies on the application already being in Apps; otherwise the
                            // exception reaches the outer catch, which closes this message's
                            // session.
                            this.Apps.get(mes.getId()).messageRecived(buffer.get(i));
                            i++;
                        }
                    }
                } else {
                    //Insert the message in the buffer
                    System.out.println("The message is for " + mes.getId() + " and it is starting");
                    synchronized (this) {
                        this.incomingApps.get(mes.getId()).add(mes.getMes());
                    }
                }
                // Is the message for some running application
            } else if (this.Apps.containsKey(mes.getId())) {
                try {
                    System.out.println("[" + mes.getId() + "]" + "Case 1: The message is for " + "some application that is running");
                    // Finish Application
                    if (mes.getMes().toString().equals("finish")) {
                        System.out.println("The application " + mes.getId() + " is finished");
                        FinishApplication(mes.getId());
                    } else if (mes.getMes().toString().equals("getstats")) {
                        getAppStarts();
                    } else {
                        try {

                            if (mes.isConnect()) {
                                // Sents the message
                                synchronized (this) {
                                    System.out.println("Messages con recives, id: " + mes.getId() + " " + Apps.get(mes.getId()));
                                    this.Apps.get(mes.getId()).messageRecived(mes.getSession(), mes.getMes());
                                }
                            } else {
                                //Send the message
                                synchronized (this) {
                                    System.out.println("Messages con recives, id: " + mes.getId() + " " + Apps.get(mes.getId()));
                                    this.Apps.get(mes.getId()).messageRecived(mes.getMes());
                                }
                            }
                        } catch (Exception e) {
                            // Close application
                            FinishApplication(mes.getId());
                        }
                    }
                } catch (Exception e) {
                    System.out.println("The application " + mes.getId() + " is about to finish for some problems");
                    // If there is a exception, closes everything
                    this.Apps.get(mes.getId()).stopApp();
                    FinishApplication(mes.getId());
                }
                // It is readed by the dispatcher
            } else// It is the dispatcher
            {
                // This is the case of the instantiation. It can be catch by a exception
                if (num < max) {

                    // With the default max of 10, the eleventh distinct id, counting starting
                    // applications, is refused.
                    System.out.println("[" + mes.getId() + "]" + "Case 3: The message is for a new application");

                    n = num + 1;
                    newApplication(mes);
                } else {

                    System.out.println("[" + mes.getId() + "]" + "Case 4: The message is for any application in the dispatcher");

                    if (mes.isConnect()) {
                        // Only connected messages have a session to answer; others are dropped
                        // without a reply.
                        list.answerSession(mes.getSession(), "Fail to start application: Dispatcher is full");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in routing ends the sender's session.
            list.closeSession(mes.getSession());
        }
    }

    /**
     * Close the application
     * @param id
     */
    @SuppressWarnings("unchecked")
    public void FinishApplication(String id) {

        // Unknown ids are ignored, so finishing the same id twice does nothing. The application is
        // stopped and its stored data erased before it leaves the table and the count.
        if (this.Apps.containsKey(id)) {
            this.Apps.get(id).stopApp();

            this.store.eraseApplication(id);

            this.Apps.remove(id);
            this.n = n - 1;
            System.out.println("Apps size: " + Apps.size() + " application n: " + n);
            Enumeration<String> e = this.Apps.keys();
            while (e.hasMoreElements()) {
                System.out.println(e.nextElement());
            }
        }
    }

    /**
     * If is close method, then unlock the session
     * @param session
     * @param mes
     */
    public void answerSession(String session, Object mes) {
        this.list.answerSession(session, mes);
    }

    /**
     * Starts the listener and the application manager and processes the
     * incoming messages until the dispatcher is finished
     */
    public void run() {
        // Initialize the listener
        list.setDaemon(false);
        list.start();

        ApplicationManager appManager = new ApplicationManager(Apps, this, n, 2);
        appManager.start();

        GeneralMessage gm;
        String connect;

        while (running) {
            // Analyze all the messages
            while (!buffer.isEmpty()) {
                System.out.println("Message received and it will process");
                // Each token pairs with exactly one message, so both branches take one message;
                // "nack" and session ids differ only in the log line.
                connect = buffer.getObject().toString();
                try {
                    // The close method
                    if (connect.equals("nack")) {
                        System.out.println("Message in mode close after");
                        gm = (GeneralMessage) messages.getObject();
                        processMessage(gm);
                        // The receives method
                    } else {
                        System.out.println("Message in mode mantain connection: " + connect);
                        gm = (GeneralMessage) messages.getObject();
                        processMessage(gm);
                    }
                } catch (Exception e) {
                    // Exception on the dispatcher
                    e.printStackTrace();
                }
            }
            // Starts waiting
            if (running) {
                // Rechecked so the thread only waits when nothing arrived while draining.
                if (buffer.isEmpty()) {
                    buffer.StartWait();
                }
            }
        }

        // The manager stops only after its current sleep ends.
        appManager.finish();
    }

    /**
     * Asks if any application is running
     *
     */
    public void getAppStarts() {
        Set<String> set = Apps.keySet();
        Iterator<String> itr = set.iterator();
        String str;
        boolean running;

        while (itr.hasNext()) {
            str = itr.next();
            running = Apps.get(str).alive();

            System.out.println("Application " + str + " is running? " + running);
        }
    }

    /**
     * Request to run an application
     * @param mode
     * @param ID
     * @return
     */
    public boolean requestApp(int mode, String ID) {
        boolean allow = false;
        switch (mode) {
            case Request.ALIVE:
                // Allowed only if the application exists and is alive
                if (Apps.containsKey(ID)) {
                    if (Apps.get(ID).alive()) {
                        allow = true;
                    } else {
                        // A dead application found here leaves the table without erasing its
                        // storage or decrementing n; n is recomputed on the next processed
                        // message.
                        Apps.get(ID).stopApp();
                        Apps.remove(ID);
                        allow = false;
                    }
                }
                break;
            case Request.ON_DISPATCHER:
                // Only checks if the application exists
                allow = Apps.containsKey(ID);
                break;
            // Any other mode, including SELF_CONNECT and TEST, is refused.
            default:
                break;
        }
        return allow;
    }

    /**
     * Sets the port to the listener
     * @param port
     */
    public void setPort(int port) {
        list.setPort(port);
    }

    /**
     * Gets the port to the listener
     * @return
     */
    public int getPort() {
        return list.getPort();
    }

    /**
     * Set the maximum number of application to run at the same time
     * @param max
     */
    public void setMaxApplication(int max) {
        this.max = max;
    }

    /**
     * Gets the number of applications allowed to run at the same time
     * @return
     */
    public int getMaxApplication() {
        return max;
    }

    public Storage getStore() {
        return store;
    }

    public void setStore(Storage store) {
        this.store = store;
    }

    public void addMessage(Object mes) {
        messages.addObject(mes);
        // Same pairing as the listener: message first, then a "nack" token, so it is handled like
        // a message from a closed session.
        buffer.addObject("nack");
    }
}
