/*
 * Test dispatcher that delivers incoming messages straight to the attached LSim instance instead
 * of using a network. Messages that arrive before setLsim are queued in aux and replayed in
 * arrival order once an LSim attaches. When the attached instance is exactly an LSimCoordinator, a
 * message that casts to FBMessage goes to answerStatusRequest. Any other message goes to
 * lsim.message.
 */
package lsim.test;

import lsim.LSim;
import lsim.LSimDispatcherHandler;
import lsim.coordinator.LSimCoordinator;
import lsim.messages.FBMessage;
import lsim.utils.SyncBuffer;

/**
 * 
 * Dispatcher handler used for tests
 *
 */
public class TestDispatcherHandler extends LSimDispatcherHandler {

    private LSim lsim;

    private SyncBuffer buffer;

    private SyncBuffer aux = new SyncBuffer();

    @Override
    public void messageRecived(Object mes) {
        // buffer is assigned only in setLsim, so null here means no LSim is attached yet.
        if (buffer == null) {
            aux.addObject(mes);
            return;
        }
        System.out.println("[" + lsim.getClass().getName() + "]" + mes.toString());

        // The exact class-name comparison means subclasses of LSimCoordinator skip this branch.
        if (lsim.getClass().getName().equals("lsim.coordinator.LSimCoordinator")) {
            try {
                // A non-FBMessage throws ClassCastException here. It is swallowed, and the message
                // falls through to lsim.message, as does any exception from answerStatusRequest.
                FBMessage fb = (FBMessage) mes;
                ((LSimCoordinator) lsim).answerStatusRequest(fb);
                return;
            }
            catch (Exception e) {
            }

        }

        lsim.message(mes);

    }

    @Override
    public void messageRecived(String session, Object mes) {
        // Same queuing rule as the single-argument overload; the session argument is ignored
        // throughout.
        if (buffer == null) {
            aux.addObject(mes);
            return;
        }
        System.out.println("[" + lsim.getClass().getName() + "]" + mes.toString());

        if (lsim.getClass().getName().equals("lsim.coordinator.LSimCoordinator")) {
            try {
                FBMessage fb = (FBMessage) mes;
                ((LSimCoordinator) lsim).answerStatusRequest(fb);
                return;
            }
            catch (Exception e) {
            }

        }

        lsim.message(mes);

    }

    @Override
    public boolean alive() {

        // Before an LSim is attached the handler reports itself alive.
        if (lsim == null) {
            return true;
        }

        return lsim.isRunning();
    }

    @Override
    public void start(Object obj) throws Exception {
        this.start();
    }

    @Override
    public void stopApp() {
        // Terminates the whole JVM with status 0, not just this handler.
        Runtime.getRuntime().exit(0);
    }

    @Override
    public void startDispatcher() {

    }

    @Override
    public void run() {

    }

    /**
     * @return the lsim
     */
    @Override
    public LSim getLsim() {
        return lsim;
    }

    /**
     * @param lsim the lsim to set
     */
    @Override
    public void setLsim(LSim lsim) {
        this.lsim = lsim;
        this.buffer = lsim.getMessages();

        // Replays the queued messages in the order they were received.
        for (int i = 0; i < aux.getList().size(); i++) {
            lsim.message(aux.getList().get(i));
        }
    }

}
