/*
 * Stores and fetches Serializable values in the PAST distributed hash table over a Pastry overlay.
 * Call initialize first: it reads the persistent-store and cache limits from
 * configPast.properties. Then postboot builds the PAST instance on the overlay's node, with
 * on-disk storage per node, an in-memory LRU cache in front of it and a replication factor of 3.
 * The get methods look a key up either blocking or through a continuation, and put inserts
 * asynchronously and only logs how many replicas stored it. The file helpers wrap these calls:
 * text files travel as Strings, other files as ByteArray, and String keys are turned into ids by
 * the overlay first.
 */
package codes.decentralized.modules.collective.persistence.past;

import codes.data.CoDeSId;
import lsim.utils.PropertiesReader;
import codes.decentralized.CoDeS;
import codes.decentralized.modules.collective.PersistentStorageModule;
import codes.decentralized.modules.connectivity.freepastry.PastryId;
import codes.decentralized.modules.connectivity.freepastry.PastryOverlayNetworkModule;
import codes.message.CoDeSMessage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.util.Properties;

import rice.Continuation;
import rice.p2p.commonapi.Id;
import rice.p2p.past.Past;
import rice.p2p.past.PastContent;
import rice.p2p.past.PastImpl;
import rice.pastry.commonapi.PastryIdFactory;
import rice.persistence.LRUCache;
import rice.persistence.MemoryStorage;
import rice.persistence.PersistentStorage;
import rice.persistence.Storage;
import rice.persistence.StorageManagerImpl;

/**
 * CoDeS interface for FreePastry's PAST storage service.
 * For the moment only on top of FreePastry overlay
 * TODO for the moment only Strings are stored in PAST.
 * Use the ByteArray class to store other types of JAVA objects.
 *
 */
public class PastPersistentStorageModule implements PersistentStorageModule {
    protected CoDeS codes;
    protected PastryOverlayNetworkModule overlay;
    /**
     * Size limit in bytes for the on-disk store, set by initialize from a value given in
     * megabytes; for example 2.5 becomes 2621440.
     */
    protected int persistentMaxSize;
    /**
     * Size limit in bytes for the in-memory LRU cache in front of the persistent store, derived
     * the same way as persistentMaxSize.
     */
    protected int cacheMaxSize;

    /**
     * Properties file read by initialize; it must supply both cacheMaxSize and persistentMaxSize.
     */
    protected static String config = "configPast.properties";

    /**
     * The PAST application.
     */
    protected Past app;

    /**
     * Only the CoDeS reference is kept here; overlay and app stay null until postboot runs.
     */
    public PastPersistentStorageModule(CoDeS codes) {
        this.codes = codes;
    }

    public void initialize() {
        Properties props = PropertiesReader.getProperties(config);

        // The megabyte value is multiplied by 1048576 and truncated, so "0.5" gives 524288; by
        // Java's narrowing rules, values of 2048 or more saturate at Integer.MAX_VALUE.
        cacheMaxSize = (int) (Double.valueOf(props
                .getProperty("cacheMaxSize")).doubleValue() * (1024 * 1024));

        persistentMaxSize = (int) (Double.valueOf(props
                .getProperty("persistentMaxSize")).doubleValue() * (1024 * 1024));
    }

    /**
     * Uses the sizes from initialize; if initialize has not run, both limits are still 0.
     */
    public void postboot() {
        System.out.println("initializing PAST");

        // PAST needs the Pastry node and id factory, so with any other overlay this returns and
        // app stays null.
        if (codes.getOverlay() instanceof PastryOverlayNetworkModule) {
            overlay = (PastryOverlayNetworkModule) codes.getOverlay();
        } else {
            return;
        }

        // used for generating PastContent object Ids.
        // this implements the "hash function" for our DHT
        PastryIdFactory idf = overlay.getIdFactory();

        // create a different storage root for each node
        String storageDirectory = "./storage/storage" + overlay.getHandle().getId().idToString();

        // create the persistent part
        Storage stor = null;
        try {
            // The directory name includes this node's id, so nodes that share a working directory
            // do not share a store.
            stor = new PersistentStorage(idf, storageDirectory, persistentMaxSize,
                    overlay.getEnvironment());
        } catch (IOException e) {
            e.printStackTrace();
            // On failure app stays null; the blocking get calls postboot again the next time it is
            // used.
            return;
        }

        // create the past application
        this.app = new PastImpl(overlay.getNode(), new StorageManagerImpl(idf, stor,
                new LRUCache(new MemoryStorage(idf), cacheMaxSize, overlay.getNode().getEnvironment())),
                3, "");
        if (app == null) {
            System.out.println("PAST seems to be null, just after creating it. WTF!!!!");
        } else {
            System.out.println("PAST seems to be fine, app is " + this.app.toString());
        }
    }

    /**
     * Blocking lookup: returns null for keys that are not PastryId, when PAST cannot be built, or
     * when the lookup fails; otherwise waits until the stored value arrives.
     */
    public Serializable get(CoDeSId key) {
        if (!(key instanceof PastryId)) {
            return null;
        }
        Id lookupKey = ((PastryId) key).getId();
        // obj receives a found value, while objaux only ever receives the "ERROR" marker; both
        // start with null content, which means "no answer yet".
        final CoDeSPastContent obj = new CoDeSPastContent((PastryId) key, null);
        final CoDeSPastContent objaux = new CoDeSPastContent((PastryId) key, null);
        // Lock shared by the lookup callback and the waiting thread below; it guards both holders
        // and carries the notify.
        final Object semaphore = new Object();

        // An app not built yet is built here; if overlay is not a PastryOverlayNetworkModule or
        // PersistentStorage throws, postboot returns without setting app and the lookup gives null.
        if (app == null) {
            System.out.println("PAST seems to be null, reinitializing");
            postboot();
            if (app == null) {
                return null;
            }
        }

        // The callback runs on another thread and fills exactly one holder under the lock before
        // notifying.
        app.lookup(lookupKey, new Continuation<PastContent, Exception>() {
            public void receiveResult(PastContent result) {
                synchronized (semaphore) {
                    if (result == null) {
                        objaux.setContent("ERROR");
                    } else if (result instanceof CoDeSPastContent && ((CoDeSPastContent) result).getContent() != null) {
                        obj.setContent(((CoDeSPastContent) result).getContent());
                    } else {
                        objaux.setContent("ERROR");
                    }
                    semaphore.notify();
                }
            }

            public void receiveException(Exception result) {
                System.out.println("Error looking up " + lookupKey);
                result.printStackTrace();
                synchronized (semaphore) {
                    objaux.setContent("ERROR");
                    semaphore.notify();
                }
            }
        });

        // The holders are checked under the lock before each wait, so an answer that arrived
        // before the wait is not missed, and a wake-up without an answer just loops again.
        boolean running = true;
        while (running) {
            synchronized (semaphore) {
                // A null value found in PAST sets the error marker, since obj's null means "not
                // arrived yet".
                if (obj.getContent() != null) {
                    return obj.getContent();
                } else {
                    try {
                        if ((objaux.getContent() != null)
                                && (objaux.getContent().equals("ERROR"))) {
                            return null;
                        }
                        semaphore.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    /**
     * The string is hashed into an id by the overlay, so the same string always maps to the same
     * PAST key.
     */
    public Serializable get(String key) {
        CoDeSId properkey = overlay.getId(key);
        return get(properkey);
    }

    /**
     * Non-blocking lookup. Results that are not CoDeSPastContent never reach cont; lookup
     * exceptions reach its receiveException.
     */
    public void get(CoDeSId key, final Continuation<Serializable, Exception> cont) {
        // A key of another type is dropped without calling cont, so the caller's continuation
        // never runs.
        if (!(key instanceof PastryId)) {
            return;
        }

        Id lookupKey = ((PastryId) key).getId();

        app.lookup(lookupKey, new Continuation<PastContent, Exception>() {

                    public void receiveResult(PastContent result) {
                        if (result == null) {
                            // A missing entry reaches cont as a null result, not as an exception.
                            cont.receiveResult(null);
                        } else if (result instanceof CoDeSPastContent) {
                            cont.receiveResult(((CoDeSPastContent) result).getContent());
                        }
                    }

                    public void receiveException(Exception result) {
                        System.out.println("Error looking up " + lookupKey);
                        result.printStackTrace();
                        cont.receiveException(result);
                    }
                });
    }

    public void get(String key, Continuation<Serializable, Exception> cont) {
        CoDeSId properkey = overlay.getId(key);
        get(properkey, cont);
    }

    /**
     * Writes the value's print form to path, replacing any old content; a null result leaves the
     * file untouched.
     */
    public void getTextFile(CoDeSId key, String path) {
        Serializable s = get(key);
        if (s == null) return;

        File f = new File(path);
        try {
            PrintWriter ps = null;
            FileWriter fs = new FileWriter(f, false);
            ps = new PrintWriter(fs);
            ps.print(s);
            ps.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects a value that putFile stored as a ByteArray and writes its raw bytes to path.
     */
    public void getFile(CoDeSId key, String path) {
        Serializable s = get(key);
        if (s == null) return;
        ByteArray ba = (ByteArray) s;
        byte[] bytes = ba.getBytes();
        try {
            FileOutputStream outStream = new FileOutputStream(path);
            outStream.write(bytes);
            outStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void getFile(String key, String path) {
        CoDeSId properkey = overlay.getId(key);
        getFile(properkey, path);
    }

    /**
     * Non-PastryId keys are ignored; the insert runs asynchronously, so this returns before any
     * replica is written.
     */
    public void put(CoDeSId key, Serializable value) {
        if (!(key instanceof PastryId)) {
            return;
        }

        final CoDeSPastContent content = new CoDeSPastContent((PastryId) key,
                value);
        app.insert(content, new Continuation<Boolean[], Exception>() {
            // the result is an Array of Booleans for each insert
            public void receiveResult(Boolean[] results) {
                // One flag per replica attempt is counted; for example [true, false, true] logs 2
                // locations.
                int numSuccessfulStores = 0;
                for (int ctr = 0; ctr < results.length; ctr++) {
                    if (results[ctr].booleanValue()) {
                        numSuccessfulStores++;
                    }
                }
                System.out.println(content + " successfully stored at " +
                        numSuccessfulStores + " locations.");
            }

            public void receiveException(Exception result) {
                System.out.println("Error storing " + content);
                result.printStackTrace();
            }
        });
    }

    public void put(String key, Serializable value) {
        CoDeSId properkey = overlay.getId(key);
        put(properkey, value);
    }

    /**
     * Reads the whole file into a String in chunks of 1024 characters; a missing or unreadable
     * file throws UncheckedIOException and nothing is stored.
     */
    public void putTextFile(CoDeSId key, String path) {
        String content = null;
        try {
            StringBuffer fileData = new StringBuffer(1000);
            BufferedReader reader = new BufferedReader(new FileReader(path));
            char[] buf = new char[1024];
            int numRead = 0;
            // read returns -1 at end of file, and only the numRead characters actually read are
            // appended.
            while ((numRead = reader.read(buf)) != -1) {
                String readData = String.valueOf(buf, 0, numRead);
                fileData.append(readData);
                buf = new char[1024];
            }
            reader.close();
            content = fileData.toString();
        } catch (FileNotFoundException e) {
            throw new UncheckedIOException(e);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }

        put(key, content);
    }

    /**
     * Reads the whole file into one array sized from file.length(); a missing file throws
     * UncheckedIOException before anything is read.
     */
    public void putFile(CoDeSId key, String path) {
        File file = new File(path);
        InputStream is = null;
        try {
            is = new FileInputStream(file);
        } catch (FileNotFoundException e1) {
            throw new UncheckedIOException(e1);
        }

        // Get the size of the file
        long length = file.length();

        // Create the byte array to hold the data
        byte[] bytes = new byte[(int) length];

        // Read in the bytes
        int offset = 0;
        int numRead = 0;
        try {
            // Each read fills from offset onward; the loop ends when the array is full or read
            // reports end of stream.
            while (offset < bytes.length
                    && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
                offset += numRead;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Ensure all the bytes have been read in
        if (offset < bytes.length) {
            // A short read is only logged; the array, with its unread tail left as zeros, is still
            // stored below.
            try {
                throw new IOException("Could not completely read file "
                        + file.getName());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Close the input stream
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Wrapping the bytes in ByteArray is what lets getFile cast the fetched value back and
        // write it out.
        ByteArray ba = new ByteArray();
        ba.setBytes(bytes);
        put(key, ba);
    }

    public void putFile(String key, String path) {
        CoDeSId properkey = overlay.getId(key);
        putFile(properkey, path);
    }

    public void setComponents(CoDeS codes) {
        this.codes = codes;
    }

    public void deliver(CoDeSId id, CoDeSMessage message) {
        //TODO Check if messages arrive to this node and deliver them to upper layer
    }

    public void stop() {
    }
}
