/*
 * Runs a connector-layer Listener on its own thread. The constructor builds the Listener around
 * this object's AppConnectorHandler, and run binds it to the stored port, so setPort and
 * setAppHandler belong before start. Replies go back through answerSession, and unbindConnection
 * unbinds the Listener and then interrupts the thread.
 */
package dispatcher.application.net;

import dispatcher.utils.ApplicationHandlerMessages;

import edu.garvenex.connectorLayer.listener.Listener;

public class AppListener extends Thread{
    private Listener list;
    private AppConnectorHandler hand = new AppConnectorHandler();
    private int port;

    public AppListener(){
        this.list = new Listener(hand);
    }
    
    @Override
    public void run() {
        System.out.println("Bind connection on: "+port);
        list.setPort(port);
        list.bindConnection();
    }

    public void answerSession(String sessionId, Object mes) {
        // The session id arrives as text and must be a decimal long, or Long.valueOf throws
        // NumberFormatException.
        this.list.answerSession(Long.valueOf(sessionId), mes);    
    }


    public void unbindConnection() {
        this.list.unbindConnection();
        this.interrupt();
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setAppHandler(ApplicationHandlerMessages app) {
        this.hand.setAppHandler(app);
    }

    public ApplicationHandlerMessages getAppHandler() {
        return this.hand.getAppHandler();
    }

    public AppConnectorHandler getHandler() {
        return hand;
    }

    public void setHandler(AppConnectorHandler hand) {
        this.hand = hand;
    }

}
