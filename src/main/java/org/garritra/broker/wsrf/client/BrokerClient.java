/*
 * Command-line client for the broker web service. main defines options for help, version and three
 * description files, configures log4j from a classpath resource, and parses the arguments. It then
 * passes the file names to RunAppOnBroker, which drives WSRFBrokerClient through a fixed sequence:
 * create an application, start it, query it, change its QoS, and stop it. Help and version exit
 * the JVM before any service call.
 */
package org.garritra.broker.wsrf.client;

import java.net.URL;
import java.util.Collection;

import org.apache.axis.message.addressing.EndpointReferenceType;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.globus.wsrf.client.BaseClient;
import org.garritra.broker.common.ApplicationContext;
import org.garritra.broker.common.Qos;
import org.garritra.broker.wsrf.util.HelperUtil;

public class BrokerClient extends BaseClient {

    private static final Logger logger = Logger.getLogger(BrokerClient.class);
    /**
     * Short option letters; defineOptions also gives each one a long form.
     */
    private static final String APPS = "a";
    private static final String CREDS = "c";
    private static final String SERVICES = "s";
    private static final String HELP = "h";
    private static final String VERSION = "v";

    public static void main(String[] args) {
    	BrokerClient client = new BrokerClient();
        Options options = null;
        try {
          options = defineOptions();
          // initialize the Log4j logging
          URL logConfig = BrokerClient.class
              .getResource("/Broker.log4j.properties");
          // The resource is looked up at the classpath root, not on the file system.
          PropertyConfigurator.configure(logConfig);

          // parse the command-line options
          client.parse(args);
          // The same args are parsed twice, by BaseClient's parse and by the options defined here.
          CommandLine line = parseCLI(options, args);
          // printHelp and printVersion called with true exit with status 0, so the later code is
          // not reached. Help is checked first, so "-h -v" prints only the usage.
          if (line.hasOption(HELP)) {
            printHelp(options, true);
          }
          if (line.hasOption(VERSION)) {
            printVersion(true);
          }
          
          // The defaults, relative to the working directory, are those stated in the option help
          // text.
          String credentialsFile = line.getOptionValue(CREDS, "credentials.xml");
          String servicesFile = line.getOptionValue(SERVICES, "services.xml");
		  String applicationFile = line.getOptionValue(APPS, "application.xml");
		  System.out.println("*** Calling broker service ... ");
		  // Any exception from the service calls falls through to the generic catch, which prints
		  // it and exits with status 1.
		  client.RunAppOnBroker(applicationFile, servicesFile, credentialsFile);
		  
         System.out.println("main(String[]) - Broker Client exiting...");
        } catch (ParseException pe) {
          // The stack trace is logged only when debug logging is on; the user sees only the
          // parser's message.
          if (logger.isDebugEnabled()) {
            logger.error("ParseException in main(): ", pe);
          }
          System.out.println("GarritraBroker: Invalid Command-line options: "
              + pe.getMessage());
          // After bad options the usage is printed and the process exits with status 0.
          printHelp(options, true);
        } catch (Exception ex) {
          ex.printStackTrace();
          System.exit(1);
        }
      }    
	
	public void RunAppOnBroker(String applicationFile, String servicesFile, String credentialsFile) throws Exception
	{
		// The endpoint is fixed here and cannot be changed from the command line.
		final String URL = "http://localhost:8080/wsrf/services/BrokerService";
		
		WSRFBrokerClient client = new WSRFBrokerClient(URL);
		
		
		// createApplication takes its files in the order application, credentials, services, which
		// differs from this method's parameter order.
		EndpointReferenceType epr = client.createApplication(applicationFile, credentialsFile, servicesFile);
		HelperUtil.writeEPR(epr);
		
		// The id taken from the EPR keys every later call on this application.
		String applicationId = HelperUtil.getIdFromEPR(epr);
		client.startApplication(applicationId);
		
	    Collection jobs = client.getJobs(applicationId);
	    Collection servers = client.getServices(applicationId, 1000);
	    
	    System.err.println("We got "+jobs.size()+" jobs");
	    System.err.println("We got "+servers.size()+" servers");
	    
	    ApplicationContext app = client.getApplication(applicationId);
	    
	    System.err.println(app.getId());
	    System.err.println(app.getUsername());
	    
	    Qos qos = client.getQos(applicationId);
	    
	    System.err.println(qos);
	    
	    // Deadline and budget are both set to 100 and pushed with updateQos; the re-read below
	    // prints the service's view after the update.
	    qos.setDeadline(100);
	    qos.setBudget(100);
	    
	    client.updateQos(applicationId, qos);
	  
	    System.err.println(client.getQos(applicationId));
	    
	    // Stopping happens only on the success path; if an earlier call throws, stopApplication is
	    // never reached.
	    client.stopApplication(applicationId);
	}
	
    /**
     * help and version are flags; the other three options each take a file name argument.
     */
    private static Options defineOptions() {
        Options options = new Options();

        Option help = new Option(HELP, false, "Prints the usage / help and exits.");
        help.setLongOpt("help");
        options.addOption(help);

        Option version = new Option(VERSION, false, 
                                "Prints the current Garritra broker version and exits.");
        version.setLongOpt("version");
        options.addOption(version);

        Option app = new Option(APPS, true, 
                              "Application description file in XPML format (optional). Default: application.xml");
        app.setLongOpt("application");
        options.addOption(app);

        Option creds = new Option(CREDS, true, 
                "Credential description file in XML (optional). Default: credentials.xml");
        creds.setLongOpt("credentials");
        options.addOption(creds);

        Option services = new Option(SERVICES, true, 
                "Service description file in XGRL (optional). Default: services.xml");
        services.setLongOpt("services");
        options.addOption(services);

        return options;
    }

    private static CommandLine parseCLI(Options options, 
                                        String[] args) throws ParseException {
    	
    	// PosixParser splits bundled short options, so "-hv" is read as -h and -v.
    	CommandLineParser parser = new PosixParser();
        return parser.parse(options, args);
    }

    private static void printVersion(boolean exit) {
        System.out.println("Garritra Resource Broker WSRF Client version 3.0");
        System.out.println("Copyright: The GRIDS lab, CS Dept., The University of Melbourne. 2006");
        System.out.println("http://www.garritra.org/broker/");

        if (exit) {
            System.exit(0);
        }
    }

    private static void printHelp(Options options, 
                                  boolean exit) {
    	HelpFormatter formatter = new HelpFormatter();
        formatter.printHelp("java " + BrokerClient.class.getName(), options);
        if (exit) {
            System.exit(0);
        }
    }
	
}
