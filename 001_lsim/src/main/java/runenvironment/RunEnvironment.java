package runenvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.StringTokenizer;

import runenvironment.application.Specification;
import runenvironment.error.ErrorCode;
import runenvironment.utils.EnvironmentUtilities;

/**
 * This class provides the service to start an specification that has been
 * before created in the environment. It can also delete the folder and files
 * used for the application it there is any error with it
 * 
 */
public class RunEnvironment
{
	public static final String ip = "localhost";
	private Process p; // process created
	// the process's output and error, read while it runs so that a full pipe cannot block it
	private ByteArrayOutputStream outLog, errLog;
	private Thread outDrain, errDrain;
	private String script;

	private String appPath;
	private String file; // path the file that has to be task as argument
	private String parameters; // extra parameters for the execution
	private EnvironmentUtilities util; // utilities to work with the Environment
	private int port; // port reserved to communicate with the application

	private String ID;
	
	
	public RunEnvironment()
	{

		util = new EnvironmentUtilities();
	}
	/**
	 * Constructor of the class
	 * 
	 * @param script
	 *           name of the script that will use to start the application
	 * @param path
	 *           folder where do we have to start the application (not used)
	 */
	public RunEnvironment(String script, String path)
	{
		this.script = script;
		util = new EnvironmentUtilities();
	}

	/**
	 * Start an application that has been created.
	 * 
	 * @return 0 if the application has correctly started. 4 if any error and it
	 *         has not been posssible execute the application. 11 if the
	 *         operating system is not supported
	 */
	public int start()
	{

		String os = System.getProperty("os.name");
		System.out.println("Is going to execute " + appPath+"\\"+ ID + "\\" + script);
		// ID is checked before any exec, so an ID like "../x" cannot place the working folder
		// outside appPath.
		if (!isInsideAppPath(appPath + File.separator + ID))
			return ErrorCode.ERROR_FILE_NOT_FOUND;
		try
		{
			if (os.contains("Windows"))
			{

				p = Runtime.getRuntime().exec(buildCommand(appPath + "\\" + ID + "\\" + script), null,
						new File(appPath + "\\" + ID));
			
				System.out.println("The process was created in a Windos OS");
				drainLogs();
			}
			else if (os.contains("Linux") || os.contains("Mac"))
			{
				// The script must be executable before exec, by its owner only.
				Process chmod = Runtime.getRuntime().exec(new String[] { "chmod", "700", appPath + "/" + ID + "/" + script });
				
				
				try
				{
					chmod.waitFor();
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}

				p = Runtime.getRuntime().exec(buildCommand(appPath + "/" + ID + "/" + script), null,
						new File(appPath + "/" + ID));
			
				System.out.println("The process was created in a Linux/Mac OS");
				drainLogs();
			
			}
			else
			{
				System.err.println("Operating System NOT supported!");
				return ErrorCode.ERROR_OS;
			}
			
	
			return ErrorCode.SUCCESS;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// An IOException from exec is reported as file-not-found, the same code used when the path
		// check fails.
		return ErrorCode.ERROR_FILE_NOT_FOUND;

	}

	/**
	 * Create an Environment for the application. In this case it has to be
	 * already compile and do not need extra libraries to work
	 * 
	 * @param spec
	 *           Specification of the application
	 * @return 0 if correctly created. 12 if there are some problems with the
	 *         creation of the folder. 4 if the file to execute can not be
	 *         copied in the environment
	 */
	public int createEnvironment(Specification spec)
	{
		System.out.println(spec.getClass().getCanonicalName());
		ID = spec.getAppID();
		file = spec.getFile();
		script = spec.getScript();

		/* Create the arguments for the process */
		ArrayList<String> params = spec.getParameters();
		// Each parameter gets a trailing space, so ["a","b"] gives "a b ". buildCommand later
		// splits on whitespace, so a parameter with spaces becomes several arguments.
		parameters="";
		// A null parameter list throws NullPointerException here.
		for (int i = 0; i < params.size(); i++)
		{
			parameters= parameters + params.get(i) + " ";
		}

		String os = System.getProperty("os.name");

		// On an unrecognised OS folder stays "", which the path check rejects.
		String folder = "";
		/* Create the temporal folder for the application */
		if (os.contains("Windows"))
		{
			folder = appPath + "\\" + ID;
		}
		else if (os.contains("Linux") || os.contains("Mac"))
		{
			folder = appPath + "/" + ID;
		}
		System.out.println("Try to create folder: " + folder);
		if (!isInsideAppPath(folder))
			return ErrorCode.ERROR_FOLDER_NOT_CREATED;
		if (!util.createDir(folder))
			return ErrorCode.ERROR_FOLDER_NOT_CREATED;

		/* copy the file to the temporal folder */

		if (!util.copyFile(file, folder))
			return ErrorCode.ERROR_FILE_NOT_FOUND;

		return ErrorCode.SUCCESS;
	}

	/**
	 * Stop the application if is still running, and wait until it has ended
	 */
	public void stop()
	{
		// Throws NullPointerException if start has not created a process.
		p.destroy();
		p.onExit().join();
	}

	/**
	 * @return true if the process is already running. false at the other case
	 */
	public boolean alive()
	{
		if (p == null)
			return false;
		try
		{
			// exitValue throws IllegalThreadStateException while the process runs, so reaching the
			// next line means it has ended.
			p.exitValue(); // returns an exception if the process is still alive
			return false;
		}
		catch (Exception e)
		{
			return true;
		}
	}

	/**
	 * Send a message to the application
	 * 
	 * @param mes message to send
	 */
	public void sendMessage(Object mes)
	{

	}

	/**
	 * Permit to download files from the application.
	 * 
	 * @param name
	 *           of the file to download
	 * @param path
	 *           of the file to download
	 * @return always SUCCESS
	 */
	public int getFiles(String name, String path)
	{
		return ErrorCode.SUCCESS;
	}

	/**
	 * Delete the folder and files used by the application. There is no way to
	 * recover the files. If the application is running it is not possible
	 * to delete the files, try to stop the application before.
	 * @return
	 * 		Error code
	 * 			SUCCESS if the files are deleted
	 * 			ERROR_ALIVE if the process is still running
	 * 			ERROR_FILES_NOT_DELETED if a exception occur during the deleting
	 */
	public int deleteFile()
	{
		// A running process keeps the files in use, so deletion is refused first.
		if (alive())
		{
			return ErrorCode.ERROR_ALIVE;
		}
		if (isInsideAppPath(appPath + File.separator + ID) && util.deleteFile(appPath + File.separator + ID))
		{
			return ErrorCode.SUCCESS;
		}
		return ErrorCode.ERROR_FILES_NOT_DELETED;
	}

	private void drainLogs()
	{
		outLog = new ByteArrayOutputStream();
		errLog = new ByteArrayOutputStream();
		outDrain = drain(p.getInputStream(), outLog);
		errDrain = drain(p.getErrorStream(), errLog);
	}

	private static Thread drain(InputStream in, ByteArrayOutputStream log)
	{
		Thread t = new Thread(() -> {
			try
			{
				in.transferTo(log);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		});
		t.setDaemon(true);
		t.start();
		return t;
	}

	private String[] buildCommand(String command)
	{
		ArrayList<String> cmd = new ArrayList<String>();
		cmd.add(command);
		// A null parameters value, before createEnvironment runs, yields the script alone.
		StringTokenizer st = new StringTokenizer(parameters == null ? "" : parameters);
		while (st.hasMoreTokens())
		{
			cmd.add(st.nextToken());
		}
		return cmd.toArray(new String[cmd.size()]);
	}

	/**
	 * True only when the canonical form of folder lies strictly below the canonical appPath. For
	 * example, base "/apps" and folder "/apps/x" passes, while "/apps", "/apps/../etc" or "/appsx"
	 * fail. A null appPath becomes the text "null".
	 */
	private boolean isInsideAppPath(String folder)
	{
		try
		{
			String base = new File(String.valueOf(appPath)).getCanonicalPath();
			String target = new File(folder).getCanonicalPath();
			// The separator is appended so that a sibling such as "/appsx" does not match the
			// prefix "/apps".
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			// The length check rejects a target equal to the base itself, so an empty ID can never
			// resolve to appPath.
			return target.startsWith(prefix) && target.length() > prefix.length();
		}
		catch (IOException e)
		{
			return false;
		}
	}

	/**
	 * Return the error log produced during the execution of the application. If
	 * the application is still running the method can not return the normal
	 * performance of the application.
	 * 
	 * @return all the messages produce during the execution of the application.
	 */

	public String getErrorLog()
	{
		// Logs are given only after exit, once all of the output has been read. With p null, alive
		// is false and errDrain.join throws, which leads to the error string.
		if (!alive())
		{
			try
			{
				errDrain.join();
				return util.convertStreamToString(new ByteArrayInputStream(errLog.toByteArray()), "ErrorLog.txt");
			}
			catch (Exception e)
			{
				return "ERROR TO CONVERT STREAM TO STRING";
			}
		}
		return "Process still alive";
	}
	/**
	 * Return the output log produced during the execution of the application. If
	 * the application is still running the method can not return the normal
	 * performance of the application.
	 * 
	 * @return all the messages produce during the execution of the application.
	 */
	public String getOutputLog()
	{
		if (!alive())
		{
			try
			{
				// The file name here is spelled "OutpuLog.txt", unlike "ErrorLog.txt".
				outDrain.join();
				return util.convertStreamToString(new ByteArrayInputStream(outLog.toByteArray()), "OutpuLog.txt");
			}
			catch (Exception e)
			{
				return "ERROR TO CONVERT STREAM TO STRING";
			}
		}
		return "Process still alive";
	}
	
	/**
	 * Try to manage when an error is reported by the process and try to adapt to
	 * the different errors
	 * @return result code of deleting the files of the application
	 */
	public int errorManagement()
	{		
		return deleteFile();
	}
	public String getScript()
	{
		return script;
	}
	public void setScript(String script)
	{
		this.script = script;
	}
	public int getPort()
	{
		return port;
	}
	public void setPort(int port)
	{
		this.port = port;
	}
	public String getID()
	{
		return ID;
	}
	public void setID(String id)
	{
		this.ID = id;
	}
	public void setAppPath(String appPath)
	{
		this.appPath = appPath;
	}
	
	
}
