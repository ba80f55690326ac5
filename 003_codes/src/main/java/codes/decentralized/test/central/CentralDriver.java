/*
 * Creates and initializes a CentralServer, then keeps the main thread alive indefinitely by
 * waiting on that server in a loop.
 */
package codes.decentralized.test.central;

/** 
 * Starts the central server
 *
 */
public class CentralDriver 
{


	public static void main( String[] args )
	{
		CentralServer server = new CentralServer();
		server.initialize();
		while (true)
		{
			synchronized (server) 
			{
				try {
					server.wait(10000000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} 
		}
	}
}
