package dispatcher;

import dispatcher.application.ApplicationHandler;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 * Specifies the threads that check if the application is alive at a certain interval of time
 *
 */
public class ApplicationManager extends Thread {

    /**
     * Milliseconds per minute; time is in minutes, so the default of 2 sleeps for 2 * 60000 =
     * 120000 ms.
     */
    public final static int minuts = 60000;

    private Hashtable<String, ApplicationHandler> apps;

    private Dispatcher disp;
    
    private volatile boolean running;
    
    private int time;

    public ApplicationManager(Hashtable<String, ApplicationHandler> apps, Dispatcher disp, Integer n, int time) {
        this.apps = apps;
        this.running = true;
        this.disp = disp;
        this.time = time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getTime() {
        return time;
    }

    public void finish() {
        running = false;
    }

    /**
     * Every "time" minutes checks the applications and finishes the ones
     * that are not alive, until the manager is finished
     */
    public void run() {
        Iterator<String> itr;
        Set<String> set;

        while (running) {
            // Just checks if any application has finished
            synchronized (this) {
                set = apps.keySet();
                itr = set.iterator();
                String str;
                while (itr.hasNext()) {
                    str = itr.next();
                    boolean alive = apps.get(str).alive();
                    if (!alive) {
                        System.out.println("Remove application " + str + " because is not alive");
                        synchronized (this) {
                            // FinishApplication removes the key from the shared table, so the old
                            // iterator must not be used again; the new one starts from the first
                            // key, so applications already checked are checked again.
                            disp.FinishApplication(str);

                            //Restart the iterator
                            set = apps.keySet();
                            itr = set.iterator();
                        }
                    } else {
                        System.out.println(str + " still alive");
                    }
                }
            }

            try {
                // finish() is only seen after this sleep ends, so stopping can lag by up to one
                // full interval.
                Thread.sleep(time * minuts);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
