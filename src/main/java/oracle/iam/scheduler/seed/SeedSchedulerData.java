/*
 * Seeds scheduler jobs from an XML task file: it parses the file and the schema beside it,
 * validates one against the other, then turns each job element into a scheduled task with typed
 * parameters and a frequency-based trigger. Before each job is registered with a Quartz scheduler,
 * keys from the tsk and tsa tables and an id from JOB_SEQ are added. Every public entry point
 * builds a fresh instance and calls startSeeding, which must run first because it opens the shared
 * log writer that validate, getTrigger and updateJobWithKeys write to. A fault in one job's task
 * creation or scheduling is logged and the loop goes on, while parse, validation, connection or
 * scheduler-setup failures end the whole run.
 */
package oracle.iam.scheduler.seed;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import oracle.iam.scheduler.impl.quartz.QuartzJob;
import oracle.iam.scheduler.vo.CronTrigger;
import oracle.iam.scheduler.vo.JobDetails;
import oracle.iam.scheduler.vo.JobParameter;
import oracle.iam.scheduler.vo.ScheduledTask;
import oracle.iam.scheduler.vo.Trigger;

import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleTrigger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SeedSchedulerData {

	/**
	 * Milliseconds in one day, 24 * 60 * 60 * 1000 = 86,400,000; DAILY uses it as the repeat
	 * interval and WEEKLY uses seven times it, 604,800,000.
	 */
	private static final long ONEDAY = 86400000l;
	/**
	 * Quartz group given to every job detail and trigger built here; the pauseJob call in
	 * startSeeding passes the literal "DEFAULT", so the two must stay equal.
	 */
	private static final String GROUP = "DEFAULT";

	/**
	 * Key under which convertToQuartzTrigger stores the original trigger value object in the
	 * Quartz trigger's data map.
	 */
	private static final String TRIGGER = "Trigger";
	/**
	 * Recreated on each startSeeding run; any earlier log of the same name in the log directory is
	 * deleted first.
	 */
	private File logFile;
	/**
	 * Shared by all instance methods; it is null until startSeeding opens it, so validate,
	 * getTrigger and updateJobWithKeys can only be called after that point.
	 */
	private FileWriter logFileWriter;

	/**
	 * Reads the settings from system properties and passes dbURL through unchanged, so the full
	 * JDBC URL must already be in the dbURL property.
	 */
	public static void main(String[] args) {

		// Get Parameters
		String dbUser = System.getProperty("dbUser");
		String dbPassword = System.getProperty("dbPassword");
		String dbDriver = System.getProperty("dbDriver");
		String dbURL = System.getProperty("dbURL");
		String taskFile = System.getProperty("taskFile");
		String operationsDBhost = System.getProperty("operationsDBhost");
		String operationsDBPort = System.getProperty("operationsDBPort");
		String operationsDBSID = System.getProperty("operationsDBSID");
        String logDir = System.getProperty("install.log.dir");
		SeedSchedulerData sd = new SeedSchedulerData();
		sd.startSeeding(dbUser, dbPassword, dbDriver, dbURL, taskFile, logDir);
	}

	public static void loadSchedulerData(String dbUser, String dbPassword, String dbDriver, String jdbcDriver, String taskFile, String logDir, String operationsDBhost, String operationsDBPort, String operationsDBSID) {

		SeedSchedulerData sd = new SeedSchedulerData();
		String dbURL = jdbcDriver + ":@" + operationsDBhost + ":" + operationsDBPort + ":" + operationsDBSID;
		sd.startSeeding(dbUser, dbPassword, dbDriver, dbURL, taskFile, logDir);
	}

	public static void loadSchedulerData(String dbUser, String dbPassword, String dbDriver, String dbURL, String taskFile, String logDir) {
		SeedSchedulerData sd = new SeedSchedulerData();
		sd.startSeeding(dbUser, dbPassword, dbDriver, dbURL, taskFile, logDir);
	}

    /**
     * Compiles the parsed XSD into a Schema and checks the parsed task document against it, with
     * errors reported to an XMLErrorHandler built from logDir. Each failure is logged and
     * rethrown, so startSeeding stops before any job is seeded.
     */
    private void validate(org.w3c.dom.Document docXML, org.w3c.dom.Document docXSD, String logDir) throws Exception {
    		
        //validate xml with xsd
        logFileWriter.write("Entered Validate method");
        Schema schema = null;
        ArrayList<DOMSource> schemaSources = new ArrayList<DOMSource>();
        DOMSource sourceXML = new DOMSource(docXML);
        DOMSource sourceXSD = new DOMSource(docXSD);

        // add schema sources
        schemaSources.add(sourceXSD);
        SchemaFactory sfactory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
        try {
            schema = sfactory.newSchema(schemaSources.toArray(new DOMSource[0]));
        } catch (SAXException e) {//schema creation failed
        	logFileWriter.write("Fail to create schema\n");
        	logFileWriter.write(e.toString());
        	logFileWriter.write("Exception: "+e.getMessage());
            throw e;
        }
        // schema is non-null here, because a failed newSchema call has already rethrown.
        Validator validator = schema.newValidator();
        validator.setErrorHandler(new XMLErrorHandler(logDir));

        try {
            validator.validate(sourceXML);
        } catch (Exception e) {//provided xml not valid through xsd
        	logFileWriter.write("Fail to validate task file against xsd file\n");
        	logFileWriter.write(e.toString());
        	logFileWriter.write("Exception: "+e.getMessage());
            throw e;
        }

        logFileWriter.write("Exiting Validate method");
    }

	/**
	 * Runs the whole seeding pass. Any exception that escapes the per-job catches jumps to the
	 * outer catch, which skips all remaining jobs, writes the stack trace to the log and still
	 * shuts the scheduler down in finally.
	 */
	private void startSeeding(String dbUser, String dbPassword, String dbDriver, String dbURL, String taskFile, String logDir) {

		Scheduler scheduler = null;
        // derive the schema file path from the task file path (".xml" -> ".xsd")
        int len = taskFile.length();
        // Drops the last four characters and adds ".xsd", so "tasks.xml" becomes "tasks.xsd". A
        // taskFile shorter than four characters throws here, before the log exists or any try
        // block is entered.
        String baseName = taskFile.substring(0, len - 4);
        String xsdFile = baseName + ".xsd";

        try {
			String fileSep = System.getProperty("file.separator");

            try {
            	File logDirectory = new File(logDir);
            	// Creates missing parent directories too, so the log file below can be created.
            	if(!logDirectory.exists()) {
            		logDirectory.mkdirs();
            	}
            	logFile = new File(logDir + fileSep + "SeedSchedulerData.log");
            	if (logFile.exists()) {
            		logFile.delete();
            	}
            	logFile.createNewFile();
                logFileWriter = new FileWriter(logFile);
            } catch (Exception e) {
                throw e;
            }


			logFileWriter.write("Start seeding job and triggers\n");

			logFileWriter.write(dbUser + "    " + dbDriver + "    " + dbURL + "   " + taskFile + "    " + logDir);

			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			
            DocumentBuilder docBuilder;
			Document doc = null;
			Document docXSD = null;
			try {
				// do not resolve external entities
				docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				docBuilderFactory.setExpandEntityReferences(false);
				docBuilderFactory.setNamespaceAware(true);
            	// One builder parses both documents; namespace awareness is needed so the DOM copy
            	// of the XSD can be compiled into a schema.
            	docBuilder = docBuilderFactory.newDocumentBuilder();
				doc = docBuilder.parse(new File(taskFile));
				docXSD = docBuilder.parse(new File(xsdFile));
                
                // Validation runs before any job is read, so an invalid task file seeds nothing.
                validate(doc, docXSD, logDir);
            } catch (Exception e1) { //Fail to validate either document or provided xsd file
            	logFileWriter.write("Fail to create document of task file\n");
            	logFileWriter.write(e1.toString());
            	logFileWriter.write("Exception: "+e1.getMessage());
                throw e1;
            }

			// Matches job elements at any depth, in document order; the variables below are reset
			// to their defaults for each job.
			NodeList nl = doc.getElementsByTagName("job");
			for (int k = 0; k < nl.getLength(); k++) {
				String schTaskName = "";
				String jobName = "";
				String jobClassName = "";
				// "1" means disabled: a job stays paused unless its disable element holds exactly
				// "0".
				String jobDisable = "1";
				long interval = -1;
				String jobStatus = "INACTIVE";
				String frequency = "";
				int maxRetries = 5;
				int retryCount = 0;

				NamedNodeMap jobAttributes = nl.item(k).getAttributes();

				logFileWriter.write("------------------------------------------------------------\n");
				logFileWriter.write("Start seeding task\n");
				// name, taskname and classname must each exist and have a first child node; a job
				// without one of them is logged as NOT FOUND and skipped, and the loop moves to
				// the next job.
				if (null != ((Element) nl.item(k)).getElementsByTagName("name").item(0)
					&& null != ((Element) ((Element) nl.item(k)).getElementsByTagName("name").item(0)).getChildNodes().item(0)) {
					
					jobName = ((Element) ((Element) nl.item(k)).getElementsByTagName("name").item(0)).getChildNodes().item(0).getNodeValue();
					logFileWriter.write("job name--> " + jobName);
					if (null != ((Element) nl.item(k)).getElementsByTagName("taskname").item(0)
						&& null != ((Element) ((Element) nl.item(k)).getElementsByTagName("taskname").item(0)).getChildNodes().item(0)) {
						schTaskName = ((Element) ((Element) nl.item(k)).getElementsByTagName("taskname").item(0)).getChildNodes().item(0)
								.getNodeValue();
						logFileWriter.write("schTaskName--> " + schTaskName);
						if (null != ((Element) nl.item(k)).getElementsByTagName("classname").item(0)
							&& null != ((Element) ((Element) nl.item(k)).getElementsByTagName("classname").item(0)).getChildNodes()
									.item(0)) {
							jobClassName = ((Element) ((Element) nl.item(k)).getElementsByTagName("classname").item(0)).getChildNodes().item(0)
									.getNodeValue();
							logFileWriter.write("task class name--> " + jobClassName + "\n");

							if (!jobName.equals("") && !jobClassName.equals("")) {

								// A disable element with no child node makes item(0) null, and the
								// resulting exception ends the whole run through the outer catch.
								if (null != ((Element) nl.item(k)).getElementsByTagName("disable").item(0)) {
									jobDisable = ((Element) ((Element) nl.item(k)).getElementsByTagName("disable").item(0)).getChildNodes().item(0)
											.getNodeValue();

									logFileWriter.write("task job disable--> " + jobDisable + "\n");
								} else {
									jobDisable = "1";
								}
								// interval is read in minutes (getTrigger converts it for CUSTOM
								// only); text that is not a number throws NumberFormatException,
								// which ends the run.
								if (null != ((Element) nl.item(k)).getElementsByTagName("interval").item(0)) {
									if (((Element) ((Element) nl.item(k)).getElementsByTagName("interval").item(0)).getChildNodes().item(0) != null)
										interval = new Long(((Element) ((Element) nl.item(k)).getElementsByTagName("interval").item(0)).getChildNodes()
												.item(0).getNodeValue());

									logFileWriter.write("task interval--> " + interval + "\n");
								}
								// A missing frequency stays "", which getTrigger treats as an
								// unknown option, so the job is seeded without a trigger.
								if (null != ((Element) nl.item(k)).getElementsByTagName("frequency").item(0)) {
									frequency = ((Element) ((Element) nl.item(k)).getElementsByTagName("frequency").item(0)).getChildNodes().item(0)
											.getNodeValue();
									logFileWriter.write("task frequency--> " + frequency + "\n");
								}
								// maxRetries becomes the task's retry count in getScheduleTask,
								// and defaults to 5.
								if (null != ((Element) nl.item(k)).getElementsByTagName("max_retries").item(0)) {
									maxRetries = new Integer(((Element) ((Element) nl.item(k)).getElementsByTagName("max_retries").item(0))
											.getChildNodes().item(0).getNodeValue());
									logFileWriter.write("task maxRetries--> " + maxRetries + "\n");
								}
								if (null != ((Element) nl.item(k)).getElementsByTagName("retry_count").item(0)) {
									retryCount = new Integer(((Element) ((Element) nl.item(k)).getElementsByTagName("retry_count").item(0))
											.getChildNodes().item(0).getNodeValue());
									logFileWriter.write("task retryCount--> " + retryCount + "\n");
								}

								// Each parameter needs a non-empty name attribute. The value is
								// its first child's text, or "" if it has none, and the type
								// defaults to "String". A repeated name overwrites the earlier
								// entry in the map.
								NodeList nstrlist = ((Element) nl.item(k)).getElementsByTagName("parameter");

								HashMap<String, String[]> attributeMap = new HashMap<String, String[]>();

								if (null != nstrlist) {
									for (int i = 0; i < nstrlist.getLength(); i++) {
										NamedNodeMap map = nstrlist.item(i).getAttributes();
										if (map != null && map.getNamedItem("name") != null && map.getNamedItem("name").getNodeValue() != null) {
											String paramName = "";
											String paramValue = "";
											String paramType = "";

											paramName = map.getNamedItem("name").getNodeValue();

											if (null != nstrlist.item(i).getChildNodes().item(0)) {
												paramValue = nstrlist.item(i).getChildNodes().item(0).getNodeValue().toString();
											}

											if (null != map.getNamedItem("type")) {
												paramType = map.getNamedItem("type").getNodeValue();
											} else {
												paramType = "String";
											}

											logFileWriter.write("task paramName--> " + paramName + "\n");
											logFileWriter.write("task paramValue--> " + paramValue + "\n");
											logFileWriter.write("task paramTpe--> " + paramType + "\n");

											// Value and type travel as a two-element array, index
											// 0 value and index 1 type, which getScheduleTask
											// unpacks by the same positions.
											String[] paramData = new String[2];
											paramData[0] = paramValue;
											paramData[1] = paramType;
											if (!paramName.equals("")) {
												attributeMap.put(paramName, paramData);
											}

										}
									}
								}

								Date startDate = new Date(System.currentTimeMillis());
								// the default start date of the job is
								// 20 minutes after the current time
								GregorianCalendar calendar = new GregorianCalendar();
								calendar.setTime(startDate);
								// For example, seeding at 10:00:00 gives a start of 10:20:00; for
								// MONTHLY and YEARLY this moment also fixes the cron fields.
								calendar.add(Calendar.MINUTE, 20);
								Date jobStartDate = calendar.getTime();

								ScheduledTask schTask = null;
								try {
									// A failure here, such as a "number" parameter whose value is
									// not numeric, is logged, leaves schTask null and skips only
									// this job.
									schTask = getScheduleTask(schTaskName, jobClassName, maxRetries, attributeMap);
								} catch (Exception e) {
									logFileWriter.write("Exception occurs during creation of schedule task\n");
									logFileWriter.write(e.toString());
									logFileWriter.write("Exception: "+e.getMessage());
									e.printStackTrace(new PrintWriter(logFileWriter));				
								}

								if (schTask != null) {

									HashMap<String, JobParameter> jobParameters = schTask.getParameters();

									// The result is null for ONCE_ON_STARTUP or an unknown
									// frequency, which leads to the job-only branch below.
									Trigger trigger = getTrigger(jobName, jobStartDate, null, null, null, frequency, interval);

									JobDetails job = new JobDetails(schTask, jobName, jobParameters);

									if (trigger != null) {
										if (null == jobParameters)
											jobParameters = new HashMap<String, JobParameter>();

										// The schedule type matches the trigger class getTrigger
										// produced: DAILY, WEEKLY and CUSTOM are Periodic, MONTHLY
										// and YEARLY are Cron with the cron type set, and ONCE is
										// Single.
										if (frequency.equalsIgnoreCase("DAILY")) {
											job.setJobScheduleType("Periodic");
										} else if (frequency.equalsIgnoreCase("WEEKLY")) {
											job.setJobScheduleType("Periodic");
										} else if (frequency.equalsIgnoreCase("MONTHLY")) {
											job.setJobScheduleType("Cron");
											job.setCronScheduleType("MONTHLY");
										} else if (frequency.equalsIgnoreCase("YEARLY")) {
											job.setJobScheduleType("Cron");
											job.setCronScheduleType("YEARLY");

										} else if (frequency.equalsIgnoreCase("ONCE")) {
											job.setJobScheduleType("Single");
										} else if (frequency.equalsIgnoreCase("CUSTOM")) {
											job.setJobScheduleType("Periodic");
										}
									}
									
									// A new connection is opened for each job; finally closes it
									// even if the key lookup or the sequence query fails.
									Class.forName(dbDriver).newInstance();
									Connection conn = DriverManager.getConnection(dbURL, dbUser, dbPassword);
									try {
									// Fills in the task key and the per-parameter keys from the
									// tsk and tsa tables, matched by task name.
									job = updateJobWithKeys(conn, job);
									// the job's id, of the sequence of job ids
									ResultSet jobId = conn.createStatement().executeQuery("SELECT NEXT VALUE FOR JOB_SEQ");
									// The sequence query is expected to return exactly one row;
									// the first column becomes the job id.
									jobId.next();
									job.setId(jobId.getLong(1));
									} finally {
									conn.close();
									}
									
									// The trigger is given the same timestamp, so the job and its
									// trigger record one modify date.
									job.setLastModifyDate(new Date());

									if (trigger != null && job != null) {
										trigger.setLastModifyDate(job.getLastModifyDate());
									}

									try {
										// If the scheduler cannot be obtained, the failure is
										// logged and the null check below throws, which ends the
										// run for all remaining jobs.
										scheduler = SeedScheduler.getScheduler(dbDriver, dbURL, dbUser, dbPassword);
									} catch (Exception e) {
										logFileWriter.write("Failed to initialize the scheduler");
										logFileWriter.write(e.toString());
										logFileWriter.write("Exception: "+e.getMessage());
									}
									if (scheduler == null) {

										throw new Exception("Unable to seed scheduler data due to configuration problems. Contact System Administrator");
									}

									// Any value other than "0", for example "1", "true" or the
									// default, marks the task inactive.
									if (!jobDisable.equals("0"))
										job.setTaskStatus(false);
									try {

										// With a trigger, scheduleJob stores the job and trigger
										// together; without one, addJob is called with replace
										// false, so a job name that already exists throws. That
										// failure is caught below, logged, and the loop continues.
										if (trigger != null) {
											logFileWriter.write("Seeding job and trigger\n");
											JobDetail jobDetail = getJobDetail(job);
											org.quartz.Trigger quartzTrigger = convertToQuartzTrigger(trigger);
											scheduler.scheduleJob(jobDetail, quartzTrigger);
										} else {
											logFileWriter.write("Seeding job only\n");
											JobDetail jobDetail = getJobDetail(job);
											scheduler.addJob(jobDetail, false);
										}
										if (!jobDisable.equals("0")) {
											// Pausing after storing the job keeps a disabled job's
											// trigger from firing.
											scheduler.pauseJob(jobName, "DEFAULT");
											logFileWriter.write("**************** disabled job *************\n");
											logFileWriter.write(jobName + "\n");
											logFileWriter.write("**************** disabled job *************\n");
										}
									} catch (Exception e) {
										logFileWriter.write("Exception occurs during scheduling\n");
										logFileWriter.write(e.toString());
										logFileWriter.write("Exception: "+e.getMessage());
										e.printStackTrace(new PrintWriter(logFileWriter));		
									}
								}

							} else {
								logFileWriter.write("jobName or jobClassName--> NOT FOUND\n");
							}

						} else {
							logFileWriter.write("task class name--> NOT FOUND\n");
						}
					} else {
						logFileWriter.write("schTaskName--> NOT FOUND\n");
					}
				} else {
					logFileWriter.write("job name--> NOT FOUND\n");
				}

			}
			logFileWriter.write("------------------------------------------------------------\n");
			// This line is written whenever the loop ends, even if some jobs were skipped or
			// failed to schedule.
			logFileWriter.write("Seeding job and triggers successfully completed!\n");

		} catch (Exception e) {
			// A failure before the writer exists, such as an unwritable log directory, can only be
			// reported to stderr.
			if (logFileWriter == null) {
				e.printStackTrace();
				return;
			}
			e.printStackTrace(new PrintWriter(logFileWriter));
			try {
				// Flushing here keeps the stack trace in the log even if the close below fails.
				logFileWriter.flush();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		} finally {
			try {
				if (scheduler != null) {
					scheduler.shutdown();
				}
			} catch (SchedulerException e) {  
				System.out.println(e.getMessage());
			}
		}
		try{
			// Closing also flushes any buffered log lines to the file.
			logFileWriter.close();
		} catch (Exception e) {
			System.out.println("Error Occured while closing the log writer");
		}
	}
    
    /**
     * Looks up the task row by the job's task name; if several rows match, the last one read wins.
     * It then joins the tsa rows of that task and copies each tsa key onto every job parameter
     * whose name matches case-insensitively. SQL errors go to stderr, and the job is returned with
     * whatever keys were set before the error.
     */
    private JobDetails updateJobWithKeys(Connection conn, JobDetails job) {
		String jobName = job.getTaskName();

		String tsk_key = "";
		try {
			logFileWriter.write("*****************************************");
			logFileWriter.write("Updating Job :" + jobName + " with keys");
			logFileWriter.write("*****************************************");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
        // Preparing a query to get TSK key
        try {
            String sqlQueryTSK = "select tsk_key from tsk where tsk_name=?";
            PreparedStatement stmtTSK =
                conn.prepareStatement(sqlQueryTSK);
            stmtTSK.setString(1, jobName);
            ResultSet rsTSK = stmtTSK.executeQuery();

            while (rsTSK.next()) {
                tsk_key = rsTSK.getString("tsk_key");
            }

            // The key is set only when a row was found, so a task absent from tsk keeps its
            // existing key.
            if (null != tsk_key && !"".equalsIgnoreCase(tsk_key))
                job.setTaskKey(tsk_key);

            rsTSK.close();
            stmtTSK.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Preparing a query to get TSA's key

        String sqlQueryTSA =
            "SELECT TSA.TSA_key as TSA_KEY, TSK.TSK_key as TSK_KEY , TSA.tsa_name as TSA_NAME , TSA.tsa_value  as TSA_VALUE FROM TSA,TSK where TSK.TSK_KEY=TSA.TSK_KEY and TSK_NAME=?";

        try {
            PreparedStatement stmt = conn.prepareStatement(sqlQueryTSA);
            stmt.setString(1, jobName);
            ResultSet rs = stmt.executeQuery();

            // Getting the JobParameter object map
            HashMap<String, JobParameter> jobParameters =
                job.getParams();

            // With no parameters there is nothing to match, and the tsa rows are not read.
            if (null != jobParameters) {

                // Setting the TSA key on each job parameter with a matching name
                while (rs.next()) {
                    String tsa_name = rs.getString("TSA_NAME");
                    String tsa_key = rs.getString("TSA_KEY");
                    tsk_key = rs.getString("TSK_KEY");

                    // Every parameter is scanned for every tsa row; the name comparison ignores
                    // case, so "Batch" matches "BATCH".
                    Iterator itr = jobParameters.keySet().iterator();
                    while (itr.hasNext()) {
                        Object obj = jobParameters.get(itr.next());
                        JobParameter jp = null;
                        if (null != obj && obj instanceof JobParameter) {
                            jp = (JobParameter) obj;

                            if (jp.getName().equalsIgnoreCase(tsa_name))
                                jp.setParameterKey(tsa_key);

                        }
                    }
                }
            }
            stmt.close();
            rs.close();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return job;
    }
	/**
	 * Builds the task with its name doubling as description and maxRetries as retry count, and
	 * converts each name/[value, type] pair into a non-encrypted, optional JobParameter with the
	 * name as help text. With an empty map no parameter set is assigned.
	 */
	private ScheduledTask getScheduleTask(String schTaskName, String jobClassName, int maxRetries, HashMap<String, String[]> attributeMap) {
		ScheduledTask schTask = new ScheduledTask();
		schTask.setName(schTaskName);
		schTask.setClassName(jobClassName);
		schTask.setDescription(schTaskName);
		schTask.setRetryCount(maxRetries);

		if (attributeMap.size() > 0) {
			HashMap<String, JobParameter> parameters = new HashMap<String, JobParameter>();

			Set<String> keys = attributeMap.keySet();
			for (String key : keys) {
				String[] paramData = attributeMap.get(key);
				String paramValue = paramData[0];
				String paramType = paramData[1];

				JobParameter jobParam = new JobParameter();

				jobParam.setName(key);

				// Types are compared ignoring case: "number" with "30" gives Long 30; "boolean"
				// with "yes" gives false, because only "true" parses as true; a non-numeric number
				// value throws to the caller's catch.
				if (paramType.equalsIgnoreCase("number")) {
					jobParam.setDataType("Number");
					jobParam.setValue(Long.parseLong(paramValue));
				} else if (paramType.equalsIgnoreCase("Boolean")) {
					jobParam.setDataType("Boolean");
					jobParam.setValue(Boolean.parseBoolean(paramValue));
				} else if (paramType.equalsIgnoreCase("ITResource")) {
					// ITResource parameters get neither data type nor value
				} else {
					jobParam.setDataType("String");
					jobParam.setValue(paramValue);
				}

				jobParam.setEncrypted(false);
				jobParam.setHelpText(key);
				jobParam.setRequired(false);

				parameters.put(key, jobParam);
			}

			schTask.setParameters(parameters);

		}

		return schTask;
	}

	/**
	 * Non-cron triggers become SimpleTriggers, where a repeat count of -1 means repeat
	 * indefinitely and ONCE's count of 0 fires exactly once. Cron triggers are built from their
	 * expression, and a malformed expression throws ParseException. Either way the original
	 * trigger object travels in the data map, and the trigger is made non-volatile.
	 */
	public static org.quartz.Trigger convertToQuartzTrigger(Trigger trigger) throws ParseException {

        org.quartz.Trigger quartzTrigger = null;

        if (!(trigger instanceof CronTrigger)) {
            int repeatCount = trigger.getRepeatCount();
            repeatCount = repeatCount == -1? SimpleTrigger.REPEAT_INDEFINITELY : repeatCount;
            quartzTrigger =
                    new SimpleTrigger(trigger.getName(), GROUP, trigger.getStartTime(), trigger.getEndTime(), repeatCount,
                                      trigger.getRepeatInterval());
            ((SimpleTrigger)quartzTrigger).setMisfireInstruction(SimpleTrigger.MISFIRE_INSTRUCTION_SMART_POLICY);
        } else {
            org.quartz.CronTrigger quartzCT;
            CronTrigger ct = (CronTrigger)trigger;
            try {
                quartzCT = new org.quartz.CronTrigger(ct.getName(), GROUP, ct.getTriggerExpression());
                quartzCT.setStartTime(ct.getStartTime());
                quartzCT.setEndTime(ct.getEndTime());
            } catch (ParseException e) {
                throw e;
            }
            quartzTrigger = quartzCT;
        }
        quartzTrigger.getJobDataMap().put(TRIGGER,trigger);
        quartzTrigger.setVolatility(false);
    
		return quartzTrigger;
	}

	public static JobDetail getJobDetail(JobDetails taskDetail) {

		String JOBS = "jobs";
		String MAX_SUCESSIVE_FAILURES = "max_failures";

		// QuartzJob is the class Quartz runs, and it receives this task through the data map.
		JobDetail jobDetail = new JobDetail(taskDetail.getName(), GROUP, QuartzJob.class);

		// The task is wrapped in a one-element array under the "jobs" key.
		jobDetail.getJobDataMap().put(JOBS, new JobDetails[] { taskDetail });

		// Durable jobs may be stored with no trigger, which the addJob path in startSeeding relies
		// on.
		jobDetail.setDurability(true);
		jobDetail.setVolatility(false);

		return jobDetail;
	}

	/**
	 * Maps a frequency name, ignoring case, to a trigger starting at startTime. DAILY repeats
	 * every 86,400,000 ms, WEEKLY every 604,800,000 ms, and CUSTOM every interval minutes, so 30
	 * gives 30 * 1000 * 60 = 1,800,000 ms; all three repeat indefinitely. ONCE_ON_STARTUP and
	 * unknown values return null.
	 */
	private Trigger getTrigger(String jobName, Date startTime, Date lastStartTime, Date lastStopTime, Date nextStartTime, String triggerFreq, long interval)
			throws Exception {
		long repeatInterval = -1;
		Trigger trg = null;

		if (triggerFreq.equalsIgnoreCase("DAILY")) {
			repeatInterval = ONEDAY;
			trg = new Trigger(jobName, startTime, repeatInterval, -1, null, triggerFreq);

		} else if (triggerFreq.equalsIgnoreCase("WEEKLY")) {
			repeatInterval = 7 * ONEDAY;
			trg = new Trigger(jobName, startTime, repeatInterval, -1, null, triggerFreq);
		} else if (triggerFreq.equalsIgnoreCase("MONTHLY")) {
			Date date = startTime;

			Calendar cal = Calendar.getInstance();
			cal.setTime(date);

			// For example, a start of the 15th at 10:20:05 yields "5 20 10 15 * ? *": every month
			// on that day and time. A start on the 31st gives a day-of-month that shorter months
			// never match.
			int day = cal.get(Calendar.DAY_OF_MONTH);
			int hrs = cal.get(Calendar.HOUR_OF_DAY);
			int min = cal.get(Calendar.MINUTE);
			int sec = cal.get(Calendar.SECOND);

			final String SPACES = " ";

			String SEC_EXPR = sec + "";
			String MIN_EXPR = min + "";
			String HRS_EXPR = hrs + "";
			String DOM_EXPR = day + "";
			String MON_EXPR = "*";
			String DOW_EXPR = "?";
			String YEAR_EXPR = "*";

			String cronExpression = SEC_EXPR + SPACES + MIN_EXPR + SPACES + HRS_EXPR + SPACES + DOM_EXPR + SPACES + MON_EXPR + SPACES + DOW_EXPR + SPACES
					+ YEAR_EXPR;

			trg = new CronTrigger(jobName, startTime, null, cronExpression, triggerFreq);

		} else if (triggerFreq.equalsIgnoreCase("YEARLY")) {

			Date date = startTime;

			Calendar cal = Calendar.getInstance();
			cal.setTime(date);

			// Calendar months are zero-based, so one is added to fit cron's 1 to 12; for example,
			// March 15 at 10:20:05 gives "5 20 10 15 3 ? *".
			int month = cal.get(Calendar.MONTH) + 1;
			int day = cal.get(Calendar.DAY_OF_MONTH);
			int hrs = cal.get(Calendar.HOUR_OF_DAY);
			int min = cal.get(Calendar.MINUTE);
			int sec = cal.get(Calendar.SECOND);

			final String SPACES = " ";

			String SEC_EXPR = sec + "";
			String MIN_EXPR = min + "";
			String HRS_EXPR = hrs + "";
			String DOM_EXPR = day + "";
			String MON_EXPR = month + "";
			String DOW_EXPR = "?";
			String YEAR_EXPR = "*";

			String cronExpression = SEC_EXPR + SPACES + MIN_EXPR + SPACES + HRS_EXPR + SPACES + DOM_EXPR + SPACES + MON_EXPR + SPACES + DOW_EXPR + SPACES
					+ YEAR_EXPR;

			trg = new CronTrigger(jobName, startTime, null, cronExpression, triggerFreq);
		} else if (triggerFreq.equalsIgnoreCase("ONCE")) {
			// An interval and repeat count of zero make a single firing at startTime.
			trg = new Trigger(jobName, startTime, 0, 0, null, triggerFreq);
		} else if (triggerFreq.equalsIgnoreCase("CUSTOM")) {
			repeatInterval = interval;
			repeatInterval = repeatInterval * 1000 * 60;
			trg = new Trigger(jobName, startTime, repeatInterval, -1, null, triggerFreq);

		} else if (triggerFreq.equalsIgnoreCase("ONCE_ON_STARTUP")) {
			// ONCE_ON_STARTUP jobs are seeded without a trigger
		} else {
			// Unknown values, including an empty frequency, are logged, and null is returned.
			logFileWriter.write("triggerFreq not in current options");
		}
		return trg;
	}
}
