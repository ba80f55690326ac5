/*
 * Polls the experiment's status: it sends an FBMessage to the first coordinator, then waits for
 * the reply. An FDHandler, fed by a Listener, places that reply in a shared SyncBuffer. The bind
 * address must be set before start, because start binds the listener on that port and each request
 * also carries it as the reply address. The thread itself only keeps the listener bound until
 * Finish is called.
 */
package launcher.lsim;

import dispatcher.application.MessageManager;
import dispatcher.utils.SyncBuffer;

import edu.garvenex.connectorLayer.listener.Listener;

import java.net.InetSocketAddress;
import java.util.List;

import lsim.Status;
import lsim.application.ApplicationInformation;
import lsim.messages.FBMessage;

/**
 * Check the status of an experiment sending a message to the coordinator
 *
 */
public class CoordinatorFeedback extends Thread {
    private List<ApplicationInformation> address;
    private InetSocketAddress bind;
    private Listener list;
    private FDHandler hand;
    /**
     * Volatile so that a false written by Finish on another thread is seen by the loop in run.
     */
    private volatile boolean running;
    /**
     * Shared with the handler: whatever the listener receives is added here and statusExperiment
     * reads it.
     */
    private SyncBuffer buffer = new SyncBuffer();

    /**
     * Leaves the coordinator list null, so statusExperiment returns FAIL until setCoordinators is
     * called.
     */
    public CoordinatorFeedback() {
        hand = new FDHandler();
        hand.setBuffer(buffer);
        list = new Listener(hand);
        running = true;
    }

    public CoordinatorFeedback(List<ApplicationInformation> address) {
        this.address = address;
        hand = new FDHandler();
        hand.setBuffer(buffer);
        list = new Listener(hand);
        running = true;
    }

    /**
     * Gets the status of the experiment
     * @return the status
     */
    public int statusExperiment() {
        try {
            FBMessage mes = new FBMessage();
            mes.setLauncher(bind);
            // Only the first coordinator is asked; an empty or null list throws here and the outer
            // catch turns it into FAIL.
            MessageManager.sendMessageS(address.get(0).getId(), mes, false, address.get(0).getAddress().getHostName(), address.get(0).getAddress().getPort());
            buffer.StartWait();
            Object res = buffer.getObject();
            try {
                mes = (FBMessage) res;
                return mes.getStatus();
            } catch (Exception e) {
                // A reply of another type is put back into the buffer rather than dropped, and the
                // poll reports FAIL.
                buffer.addObject(res);
                return Status.FAIL;
            }
        } catch (Exception e) {
            return Status.FAIL;
        }
    }

    /**
     * Binds the listener of the status replies before the first poll, then starts the thread
     */
    @Override
    public synchronized void start() {
        // A null bind throws here, before the thread is started.
        list.setPort(bind.getPort());
        list.bindConnection();
        super.start();
    }

    public void run() {
        while (running) { }
        list.unbindConnection();
    }

    public void Finish() {
        running = false;
    }

    public void setCoordinators(List<ApplicationInformation> address) {
        this.address = address;
    }

    public List<ApplicationInformation> getCoordinators() {
        return address;
    }

    public InetSocketAddress getBind() {
        return bind;
    }

    public void setBind(InetSocketAddress bind) {
        this.bind = bind;
    }
}
