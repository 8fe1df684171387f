/*
 * Command-line tool that collects jar names with their types and asks the server to delete them
 * through PlatformUtilsService.deleteJars. With no arguments it prompts for credentials, server
 * URL and context factory, then calls getJarDetails repeatedly to build the set. With arguments it
 * runs without prompts and takes each -JavaTasks, -ScheduleTask or -ThirdParty value as one entry.
 * Both modes fill the same static jarElements set, which getJarElements returns and main passes
 * on. Any argument error prints usage and skips login and deletion.
 */
package oracle.iam.platformservice.utils;

import java.io.Console;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.logging.Level;

import oracle.iam.platform.OIMClient;
import oracle.iam.platformservice.api.PlatformUtilsService;
import oracle.iam.platformservice.vo.JarElement;

public class JarDeleteUtility
{
	 /**
	  * Static, so entries from every getJarDetails call and every jar flag in main accumulate in
	  * one set for the life of the class.
	  */
	 private static Set<JarElement> jarElements = new HashSet();

	  public Set<JarElement> getJarElements()
	  {
	    // Asks for at least one jar, then asks again while the answer is y in any case; any other
	    // answer, or end of input, ends the loop.
	    Console cons = System.console();

	    getJarDetails();
	    while (true)
	    {
	      String jarresponse = cons.readLine("%s", new Object[] { "Do u want to delete more jars [y/n] :" });
	      if ((jarresponse == null) || (!jarresponse.equalsIgnoreCase("y")))
	        break;
	      getJarDetails();
	    }
	    // An empty set is still returned after the code is logged, so main goes on to call
	    // deleteJars with it.
	    if (!jarElements.isEmpty()) {
	      return jarElements;
	    }
	    oracle.iam.platform.auth.client.__.LOGGER.log(Level.SEVERE, "IAM-1070015");
	    return jarElements;
	  }

	  public void getJarDetails()
	  {
	    Console cons = System.console();

	    // Codes 1 to 3 map to JavaTasks, ScheduleTask and ThirdParty. Anything else is logged
	    // and adds nothing.
	    String typeString = cons.readLine("%s", new Object[] { "Enter the jar type \n 1.JavaTasks \n 2.ScheduleTask \n 3.ThirdParty \n" });
	    // End of input at the type prompt logs a code and adds nothing for this round.
	    if (typeString == null) {
	      oracle.iam.platform.auth.client.__.LOGGER.log(Level.SEVERE, "IAM-1070017");
	      return;
	    }
	    // Only one to nine digits are parsed, so non-numeric or oversized input becomes 0 and
	    // fails the range check instead of throwing; for example 2 gives 2, 12 fails the range and
	    // abc becomes 0.
	    int type = typeString.matches("[0-9]{1,9}") ? Integer.parseInt(typeString) : 0;
	    if ((type < 1) || (type > 3))
	    {
	      oracle.iam.platform.auth.client.__.LOGGER.log(Level.SEVERE, "IAM-1070018");
	      return;
	    }

	    String jarName = cons.readLine("%s", new Object[] { "Enter the name of jar to be deleted from DB :\n" });
	    // A null or empty name logs a code and adds nothing; otherwise the trimmed name is stored
	    // with the type text chosen by the code entered.
	    if ((jarName == null) || (jarName.equals("")))
	    {
	      oracle.iam.platform.auth.client.__.LOGGER.log(Level.SEVERE, "IAM-1070033");
	    }
	    else if (type == 1)
	    {
	      JarElement elem = new JarElement();
	      elem.type = "JavaTasks";
	      elem.name = jarName.trim();
	      jarElements.add(elem);
	    }
	    else if (type == 2)
	    {
	      JarElement elem = new JarElement();
	      elem.type = "ScheduleTask";
	      elem.name = jarName.trim();
	      jarElements.add(elem);
	    }
	    else if (type == 3)
	    {
	      JarElement elem = new JarElement();
	      elem.type = "ThirdParty";
	      elem.name = jarName.trim();
	      jarElements.add(elem);
	    }
	    else {
	      oracle.iam.platform.auth.client.__.LOGGER.log(Level.SEVERE, "IAM-1070009");
	    }
	  }

	  public static void main(String[] args)
	    throws Exception
	  {
	    // Defaults used when -serverURL or -ctxFactory is not given; in interactive mode the
	    // prompts show these values and fall back to them on empty input.
	    String username = "";
	    String serverURL = "t3://localhost:7001";
	    String ctxFactory = "weblogic.jndi.WLInitialContextFactory";


	    boolean hasArgs = false;
	    boolean errorOccured = false;
	    String passwd = null;
	    char[] password = null;

	    for (int i = 0; i < args.length; i++)
	    {
	      String arg = args[i];
	      // A value-taking flag in last position has no value to read, so it is reported here
	      // instead of indexing past the array; every other value-taking branch advances i to
	      // consume its value. For example, -username alone ends up here, while -username admin
	      // sets username and skips admin.
	      if ((i + 1 >= args.length) && arg.matches("(?i)-(username|password|serverURL|ctxFactory|JavaTasks|ScheduleTask|ThirdParty)"))
	      {
	        System.out.println("ERROR: parameter requires a value.  Parameter entered: " + arg);
	        printUsage();
	        errorOccured = true;
	      }
	      else if (arg.equalsIgnoreCase("-username"))
	      {
	        username = args[(++i)];
	      }
	      else if (arg.equalsIgnoreCase("-password"))
	      {
	        passwd = args[(++i)];
	      }
	      else if (arg.equalsIgnoreCase("-serverURL"))
	      {
	        i++; serverURL = args[i].trim();
	      }
	      else if (arg.equalsIgnoreCase("-ctxFactory"))
	      {
	        i++; ctxFactory = args[i].trim();
	      }
	      else if (arg.equalsIgnoreCase("-JavaTasks"))
	      {
	        JarElement elem = new JarElement();
	        elem.type = "JavaTasks";
	        i++; elem.name = args[i].trim();
	        jarElements.add(elem);
	      }
	      else if (arg.equalsIgnoreCase("-ScheduleTask"))
	      {
	        JarElement elem = new JarElement();
	        elem.type = "ScheduleTask";
	        i++; elem.name = args[i].trim();
	        jarElements.add(elem);
	      }
	      else if (arg.equalsIgnoreCase("-ThirdParty"))
	      {
	        JarElement elem = new JarElement();
	        elem.type = "ThirdParty";
	       i++; elem.name = args[i].trim();
	        jarElements.add(elem);
	      }
	      else if ((arg.equalsIgnoreCase("-help")) || (arg.equalsIgnoreCase("-usage")))
	      {
	        printUsage();
	        errorOccured = true;
	      }
	      else
	      {
	        System.out.println("ERROR: parameter not understood.  Parameter entered: " + args[i]);
	        printUsage();
	        errorOccured = true;
	      }
	      // Set after any argument, valid or not, so giving even one argument selects the
	      // prompt-free mode.
	      hasArgs = true;
	    }
	    // An error from -help, -usage, an unknown flag or a missing value stops here without
	    // logging in.
	    if (!errorOccured)
	    {
	      if (!hasArgs)
	      {
	        Console cons = System.console();
	        do
	        {
	          // The username and password prompts repeat until they get a non-empty answer.
	          username = cons.readLine("[%s]", new Object[] { "Enter Xellerate admin username :" });
	        }
	        while (username == null || username.equals(""));
	        do
	        {
	          password = cons.readPassword("[%s]", new Object[] { "Enter the admin password :" });
	        }
	        while ((password == null) || (password.length == 0));

	        serverURL = cons.readLine("[%s]", new Object[] { "Enter serverURL :[ " + serverURL + " ]" });
	        if ((serverURL == null) || (serverURL.equals("")))
	          serverURL = "t3://localhost:7001";
	        else {
	          serverURL = serverURL.trim();
	        }
	        ctxFactory = cons.readLine("[%s]", new Object[] { "Enter context Factory :[ " + ctxFactory + " ]" });
	        if ((ctxFactory == null) || (ctxFactory.equals("")))
	          ctxFactory = "weblogic.jndi.WLInitialContextFactory";
	        else {
	          ctxFactory = ctxFactory.trim();
	        }

	        // Standard JNDI environment keys for the initial context factory and the provider URL,
	        // handed to OIMClient.
	        Hashtable env = new Hashtable();
	        env.put("java.naming.factory.initial", ctxFactory);
	        env.put("java.naming.provider.url", serverURL);

	        OIMClient oimClient = new OIMClient(env);

	        // Logs in before getService so the service is obtained for this session; the jar
	        // prompts start only after login returns.
	        oimClient.login(username, password);
	        PlatformUtilsService utilsService = oimClient.getService(PlatformUtilsService.class);
	        JarDeleteUtility jars =new JarDeleteUtility();
	        Set<JarElement> jarsToDelete = jars.getJarElements();
	        utilsService.deleteJars(jarsToDelete);
	        return;
	      }

	      Hashtable env = new Hashtable();
	      env.put("java.naming.factory.initial", ctxFactory);
	      env.put("java.naming.provider.url", serverURL);

	      OIMClient oimClient = new OIMClient(env);

	      // Without prompts, -password is required; the username may stay empty and the collected
	      // set is sent even if no jar flag was given.
	      if (passwd == null)
	      {
	        System.out.println("ERROR: -password is required in the silent mode");
	        printUsage();
	        return;
	      }
	      oimClient.login(username, passwd.toCharArray());
	      PlatformUtilsService utilsService = oimClient.getService(PlatformUtilsService.class);
	      utilsService.deleteJars(jarElements);
	    }
	  }

	  private static void printUsage() {
	    System.out.println("Usage: \n1. To delete a jar in the silent mode:\nDeleteJars.sh [-username <username>] [-password <password>] [-serverURL <t3://oimhostname:oimportno>] [-ctxFactory <weblogic.jndi.WLInitialContextFactory>] [-JavaTasks <Name of the Java Task Jar>] \n\n2. To delete multiple jars in the silent mode :\nDeleteJars.sh [-username <username>] [-password <password>] [-serverURL <t3://oimhostname:oimportno>] [-ctxFactory <weblogic.jndi.WLInitialContextFactory>] [-JavaTasks <Name of the Java Task Jar>] [-ScheduleTask <Name of the Schedule Task Jar>] [-ThirdParty <Name of the Third Party Jar>] \n\n");
	  }
}
