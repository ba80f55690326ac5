/*
 * Collects the answers of a connection in a SyncBuffer. Every message callback stores the received
 * object, and an error or a closed session stores null instead, so getAnswer, which waits only
 * while the buffer is empty, yields null in those cases.
 */
package dispatcher.application.net;

import dispatcher.utils.SyncBuffer;

import edu.garvenex.connectorLayer.application.ApplicationHandler;
import edu.garvenex.connectorLayer.sender.Sender;

public class ConnectionHandler implements ApplicationHandler {
    private SyncBuffer message = new SyncBuffer();
    private Sender send;

    @Override
    public void messageReceived(Object mes) {
        message.addObject(mes);
    }
    @Override
    public void messageReceived(String id, Object mes) {
        message.addObject(mes);
        // Closing the session after the reply is stored needs the Sender from setSender, and the
        // id text is parsed as a long.
        send.closeSession(Long.valueOf(id));
    }

    @Override
    public void error(long idSession, Exception e) {
        message.addObject(null);
        e.printStackTrace();
    }

    @Override
    public void sessionClosed(String idSession) {
        message.addObject(null);
        Exception e = new Exception("Session clossed: Application not available on this dispatcher");
        e.fillInStackTrace();
        
    }
    
    public void setSender(Sender s){
        this.send = s;
    }
    
    /**
     * Devuelve la respuesta recibida; si aún no hay ninguna, espera hasta recibir una.
     */
    public Object getAnswer(){
        if(message.isEmpty())
            message.StartWait();
        return message.getObject();
    }

}
