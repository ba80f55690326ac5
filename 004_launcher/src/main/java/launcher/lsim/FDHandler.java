/*
 * Adapts connector callbacks onto a SyncBuffer. Each received message is queued unchanged, and a
 * connection error is queued as an FBMessage carrying Status.FAIL, so a waiting reader gets a
 * failure reply.
 */
package launcher.lsim;

import dispatcher.utils.SyncBuffer;

import edu.garvenex.connectorLayer.application.ApplicationHandler;

import lsim.Status;
import lsim.messages.FBMessage;

public class FDHandler implements ApplicationHandler {

    public SyncBuffer buffer;

    public void messageReceived(Object mes) {
        buffer.addObject(mes);
    }

    public void messageReceived(String id, Object mes) {
        buffer.addObject(mes);
    }

    public void error(long id, Exception exception) {
        buffer.addObject(new FBMessage(Status.FAIL));
    }

    public void sessionClosed(String id) { }

    public SyncBuffer getBuffer() {
        return buffer;
    }

    public void setBuffer(SyncBuffer buffer) {
        this.buffer = buffer;
    }
}
