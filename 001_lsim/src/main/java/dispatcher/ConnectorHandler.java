/*
 * Takes messages from the connector layer's listener and turns them into work for the dispatcher.
 * Messages of the form "request::<mode>" are answered at once through the dispatcher's requestApp
 * and the listener's session reply. Other messages go into the shared messages buffer, with a
 * matching token pushed to the second buffer, which the dispatcher's loop reads
 * token-then-message. messageAck holds one pending message per session until sessionClosed or
 * answerSession removes it. The buffers, ack table, listener and dispatcher must all be set before
 * messages arrive.
 */
package dispatcher;

import dispatcher.application.Request;
import dispatcher.message.GeneralMessage;
import dispatcher.utils.SyncBuffer;

import edu.garvenex.connectorLayer.application.ApplicationHandler;

import java.util.Hashtable;

public class ConnectorHandler implements ApplicationHandler {

    // Hashtable containing all messages without an ack
    private Hashtable<String, Object> messageAck;
    private SyncBuffer messages;
    private ListenerDisp list;
    private Dispatcher disp;
    private SyncBuffer buffer;

    public ConnectorHandler() {
    }

    /**
     * Process the message
     */
    public void messageReceived(Object mes) {
        messages.addObject(mes);
        // The message goes in before its token, so the dispatcher never reads a token without a
        // message behind it.
        buffer.addObject("nack");
    }

    /**
     * Process the message and the session
     */
    public void messageReceived(String id, Object mes) {
        //First checks if it is a request message
        try {

            System.out.println("Message received " + mes.toString());

            GeneralMessage gm = (GeneralMessage) mes;

            // For example, "request::5" splits into "request" and "5", giving mode 5. A failed
            // cast or a missing or non-numeric mode throws, is printed, and falls through to the
            // queuing path below.
            if (gm.getMes().toString().split("::")[0].equals("request")) {

                int mode = Integer.valueOf(gm.getMes().toString().split("::")[1]);
                // Modes 3 and 4 are not answered
                if (mode != Request.SELF_CONNECT && mode != Request.TEST) {
                    boolean res = disp.requestApp(mode, gm.getId());

                    System.out.println("Request in mode " + mode + " and reply " + res);
                    System.out.println("Answer session " + id);
                    list.answerSession(id, res);
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            //Only a session that is not already waiting for an ack is queued
            if (!messageAck.containsKey(id)) {
                GeneralMessage message = (GeneralMessage) mes;
                message.setSession(id);

                messageAck.put(id, message);
                messages.addObject(mes);
                // The session id doubles as the token, so the dispatcher can tell this message has
                // a session to answer.
                buffer.addObject(id);

                System.out.println("Message class: " + message.getId() + " " + id);
            }
        } catch (Exception e) {
            // Any failure here, such as mes not being a GeneralMessage, closes the session rather
            // than leaving it waiting.
            list.closeSession(id);
        }
    }

    public void error(long id, Exception exception) {
        exception.printStackTrace();
    }

    public void sessionClosed(String id) {
        messageAck.remove(id);
    }

    // The session has finish and the message receives the ack
    public void answerSession(String session) {
        messageAck.remove(session);
    }

    public SyncBuffer getMessages() {
        return messages;
    }

    public void setMessages(SyncBuffer messages) {
        this.messages = messages;
    }

    public SyncBuffer getBuffer() {
        return buffer;
    }

    public void setBuffer(SyncBuffer buffer) {
        this.buffer = buffer;
    }

    public Hashtable<String, Object> getMessageAck() {
        return messageAck;
    }

    public void setMessageAck(Hashtable<String, Object> messageAck) {
        this.messageAck = messageAck;
    }

    public void setListener(ListenerDisp list) {
        this.list = list;
    }

    public void setDispatcher(Dispatcher disp) {
        this.disp = disp;
    }
}
