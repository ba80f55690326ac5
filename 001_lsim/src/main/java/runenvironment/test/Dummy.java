package runenvironment.test;

import java.io.File;
import java.io.PrintStream;

/**
 * Application that it will be 30 seconds alive and after that dies.
 * It has been build to be runned by the RunEnvironment.
 * It is use for testing.
 */
public class Dummy
{
 public static void main(String[] args) throws Exception
 {
	// The output file is relative to the working directory, which is the application folder when
	// started by RunEnvironment.
	PrintStream fichero = new PrintStream(new File("dummy.txt"));
   // redirige la 'salida estándar'
   System.setOut(fichero);   
   // redirige el 'flujo de error'
   System.setErr(fichero);
   
	System.out.println("Hi, I'm a Dummy application that will be 30 seconds alive");
	// The process stays alive for 30 seconds, long enough to exercise alive polling.
	Thread.sleep(30000);
	System.out.println("That's all folks, thanks for watch!");
 }
}
