package lsim.net;

import dispatcher.application.MessageManager;

import java.net.InetSocketAddress;

/**
 * 
 * It used to send and receive information from another lsim node.
 *
 */
public class SendInformation {
    
    private String id;
    private Object mes;
    private boolean connect;
    private InetSocketAddress address;
    private Object ret;

    /**
     * 
     * @param id information module identifier
     * @param mes message to be send
     * @param connect set if exists a session open
     * @param address address to send
     */
    public SendInformation(String id,Object mes,boolean connect,InetSocketAddress address) {
        this.address=address;
        this.id=id;
        this.mes=mes;
        this.connect=connect;
    }

    /**
     * sends the information, waits half a second and sets the connect parameter to false
     * @throws Exception
     */
    public void run() throws Exception {
        MessageManager m=new MessageManager();
        // Host name and port come from address, so address must not be null; ret keeps whatever
        // sendMessage returns.
        ret=m.sendMessage(id,this.mes,this.connect,this.address.getHostName(),this.address.getPort());
        // Only run pauses half a second after sending; start clears connect right away.
        Thread.sleep(500);
        // Once cleared, any later run or start on this object sends with connect false.
        this.connect=false;
        System.out.println("Messages " +mes.getClass().getCanonicalName()+" sent");
    }

    /**
     * starts sending information to another lapp module. Set the connect parameter to false
     * @throws Exception
     */
    public void start() throws Exception {
        MessageManager m=new MessageManager();
        this.ret=m.sendMessage(this.id, this.mes, this.connect, this.address.getHostName(), this.address.getPort());
        System.out.println("Messages " +this.mes.getClass().getCanonicalName()+" sent");
        connect=false;
    }

    /**
     * get the return information 
     */
    public Object getReturn() {
        // Null until run or start has returned.
        return this.ret;
    }

    /**
     * it test if an address is opened.
     * @param address address to test
     * @return true if is opened
     * @throws Exception
     */
    public static Boolean testConnection(InetSocketAddress address) throws Exception {
        MessageManager m=new MessageManager();
        try{
            // Any exception from the test request counts as closed; the reply itself is ignored.
            m.sendMessage("test", "request::3", false, address.getHostName(), address.getPort());
        }
        catch(Exception e){
            return false;
        }

        return true;
    }
    

    public boolean isConnect() {
        return connect;
    }    

}
