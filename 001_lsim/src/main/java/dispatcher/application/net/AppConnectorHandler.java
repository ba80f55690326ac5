/*
 * Receives connector-layer messages, with or without a session id, logs each one's class and
 * passes it on to the ApplicationHandlerMessages given through setAppHandler, which must be set
 * before the first message arrives; errors and closed sessions are ignored.
 */
package dispatcher.application.net;

import dispatcher.utils.ApplicationHandlerMessages;

import edu.garvenex.connectorLayer.application.ApplicationHandler;

public class AppConnectorHandler implements ApplicationHandler{
    
    private ApplicationHandlerMessages app;




    @Override
    public void error(long idSession, Exception e) {
        
    }

    @Override
    public void messageReceived(String idSession, Object mes) {
        // A "dispFinish" message stops the application without returning, so it is still logged
        // and forwarded like any other.
        if(mes.toString().equals("dispFinish")){
            this.app.stopApp();
        }
        System.out.println("["+mes.getClass().getName()+"]"+"Received in dispatcherHandler");
        app.messageReceived(idSession, mes);
    }
    
    @Override
    public void messageReceived(Object mes) {
        if(mes.toString().equals("dispFinish")){
            this.app.stopApp();
        }
        System.out.println("["+mes.getClass().getName()+"]"+"Received in dispatcherHandler");
        app.messageReceived(mes);
    }

    @Override
    public void sessionClosed(String idSession) {
        
    }

    

    public ApplicationHandlerMessages getAppHandler() {
        return app;
    }

    public void setAppHandler(ApplicationHandlerMessages app) {
        this.app = app;
    }

}
