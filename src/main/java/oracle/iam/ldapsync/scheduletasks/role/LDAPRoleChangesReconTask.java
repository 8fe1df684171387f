/*
 * Turns changes to LDAP roles into reconciliation events. Starting from the "Last Change Number"
 * job parameter, it reads the role change log page by page and hands each entry to
 * LdapSyncReconUtils.processResult. The resulting data is submitted as an LDAPRole reconciliation
 * event, tagged with a namespace taken from the entry's parent DN. The constructor fixes the RDN
 * attribute and the lower-cased MLS target field names used for every entry.
 * lastProcessedChangeLogNumber is the shared cursor: processing advances it per entry, and a stop
 * request, a failure or the end of the log writes it back to the job so the next run resumes
 * there.
 */
package oracle.iam.ldapsync.scheduletasks.role;

import Thor.API.Exceptions.tcAPIException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import javax.naming.ldap.LdapName;

import oracle.iam.ldapsync.exception.ProcessLDAPReconDataException;
import oracle.iam.ldapsync.exception.ReconEventCreationException;
import oracle.iam.ldapsync.impl.util.LDAPSyncUtil;
import oracle.iam.ldapsync.resources.LRB;
import oracle.iam.ldapsync.scheduletasks.utils.LdapSyncReconUtils;
import oracle.iam.ldapsync.scheduletasks.utils.ProcessedChangelogResult;
import oracle.iam.ldapsync.vo.LDAPContainer;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.EntityManager;
import oracle.iam.platform.entitymgr.NoSuchEntityException;
import oracle.iam.platform.entitymgr.spi.entity.AddModifyDetectable;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderChangelog;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderChangelogResult;
import oracle.iam.platform.entitymgr.spi.entity.DeltaDetectable;
import oracle.iam.platform.entitymgr.vo.EntityDefinition;
import oracle.iam.platform.entitymgr.vo.EntityMetadata;
import oracle.iam.reconciliation.api.ReconOperationsService;
import oracle.iam.scheduler.api.SchedulerService;
import oracle.iam.scheduler.vo.JobDetails;
import oracle.iam.scheduler.vo.JobParameter;
import oracle.iam.scheduler.vo.TaskSupport;

/**
 * Task obtains the LDAP role object change logs and creates the reconciliation events. 
 */

public class LDAPRoleChangesReconTask extends TaskSupport {
    ReconOperationsService reconSrvce;
    /**
     * Resume cursor shared by execute, processResult and updateChangeNumber; reset from the job
     * parameter at the start of each run.
     */
    String lastProcessedChangeLogNumber;
    String datePattern;
    /**
     * Lower-cased target field names of the LDAPRole MLS attributes, filled in the constructor.
     */
    Set<String> mlsFields = null;
    EntityManager mgr = null;
    String defaultLocale;
    EntityMetadata entityMetadata;
    private static final String GUID_ATTR = "orclguid";
    /**
     * Static and overwritten by each constructor call from the entity's provider parameters, so
     * "cn" applies only until then.
     */
    private static String RDN_ATTR = "cn"; //pick from ldapm metadata - Prov Atts
    private static String NAMESPACE_ATTR="role namespace";
    /**
     * Handed to LdapSyncReconUtils.processResult as its exclusion list for every entry.
     */
    private static final List<String> EXCLUDE_ATTRS = Arrays.asList(new String[] {"createtimestamp", "modifiersname", "pwdchangedtime", "creatorsname", "userpassword", "uniquemember" });

    // Constructor -  initialize the services and read the RDN and MLS attributes of the LDAPRole entity
    public LDAPRoleChangesReconTask() throws Exception {
        reconSrvce = Platform.getService(ReconOperationsService.class);
        lastProcessedChangeLogNumber = "0";
        defaultLocale = LDAPSyncUtil.getDefautLocale();
        mgr = Platform.getService(EntityManager.class);
        try {
            mlsFields = new HashSet<String>();
            EntityDefinition ldapEntity = mgr.getEntityDefinition("LDAPRole");
            entityMetadata = mgr.getEntityMetadata("LDAPRole");
            Map<String, List<String>> providerParams = entityMetadata.getProviderParameters();
            // Uses the first value of the "rdnattribute" provider parameter.
            RDN_ATTR = providerParams.get("rdnattribute").get(0);
            Set<String> entMLSAttr = ldapEntity.getMLSAttributeNames();
            Set<String> targetFields = mgr.getTargetFields("LDAPRole", entMLSAttr);
            Iterator<String> iter = targetFields.iterator();
            while (iter.hasNext()){
                String val = iter.next();
                mlsFields.add(val.toLowerCase());
            }
        } catch (NoSuchEntityException e) {
            __.LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-3010047"), new Object[] {getName(),
                           LDAPSyncUtil.getPrintableStackTrace(e) });
            throw e;
        }
    }
    
    @Override
    // This method is invoked when the scheduler starts.
    public void execute(HashMap attributes) throws Exception {
        DataProviderChangelogResult result=null;
        DeltaDetectable deltaDtect = null;
        AddModifyDetectable modifyDtect = null;
        // "Last Change Number" is cast to String and "Batch Size" to Long; the batch size is the
        // page size for every change-log request.
        String lastChangeNumber = (String)attributes.get("Last Change Number");
        lastProcessedChangeLogNumber = lastChangeNumber;
        int count = ((Long)attributes.get("Batch Size")).intValue();
        deltaDtect = mgr.getEntityCapability("LDAPRole", DeltaDetectable.class);
        // A stop request is checked before the first read, before and after each page, and per
        // entry; each time, the current cursor is saved before returning.
        if (isStop()) {
            updateChangeNumber(lastProcessedChangeLogNumber);
            return;
        }

        // DeltaDetectable is used when available, otherwise AddModifyDetectable; the choice holds
        // for the whole run.
        if (deltaDtect == null) {
            modifyDtect =
                    mgr.getEntityCapability("LDAPRole", AddModifyDetectable.class);
            result =
                    modifyDtect.addmodifyDetect(String.valueOf(lastProcessedChangeLogNumber), count,
                                                null, null);
        } else {
            result =
                    deltaDtect.deltaDetect(String.valueOf(lastProcessedChangeLogNumber), count, null,
                                           null);
        }

        // Passed to LdapSyncReconUtils for every entry; set before the first page is processed.
        datePattern = "yyyy/MM/dd HH:mm:ss z";
        while (result.getResultSet().size() > 0) {
            if (isStop()) {
                updateChangeNumber(lastProcessedChangeLogNumber);
                return;
            }
            processResult(result);
            if (isStop()) {
                updateChangeNumber(lastProcessedChangeLogNumber);
                return;
            }

            // The next page starts from the cursor that processResult just advanced, so if the
            // last entry handled had change number "9031", the request passes "9031".
            if (deltaDtect == null) {
                result =
                        modifyDtect.addmodifyDetect(String.valueOf(lastProcessedChangeLogNumber),
                                                    count, null, null);
            } else {
                result =
                        deltaDtect.deltaDetect(String.valueOf(lastProcessedChangeLogNumber), count,
                                               null, null);
            }
        }
        // Reached when a page comes back empty; saves the final cursor.
        updateChangeNumber(lastProcessedChangeLogNumber);
    }
    
    public HashMap getAttributes() {
                return null;
    }

    public void setAttributes() {
    }

    // For every change log entry processed, calls the LdapSyncReconUtils processResult method and creates the recon event
    private void processResult(DataProviderChangelogResult result) throws Exception {
        List<DataProviderChangelog> rset = result.getResultSet();
        try {
            for (int i = 0; rset != null && i < rset.size(); i++) {
                if (isStop()) {
                    updateChangeNumber(lastProcessedChangeLogNumber);
                    return;
                }
                ProcessedChangelogResult processedRes =
                    LdapSyncReconUtils.processResult(rset.get(i), lastProcessedChangeLogNumber, EXCLUDE_ATTRS, mlsFields,
                                     defaultLocale, datePattern, GUID_ATTR, RDN_ATTR, "Role");
                if ((processedRes.getReconData() != null) && processedRes.isSubmitEvent()) {
                    createRoleReconciliationEvent(processedRes);
                }
                lastProcessedChangeLogNumber = processedRes.getChangelogNumber();
            }           

        } catch (Exception e) {
            __.LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-3010037"));
            updateChangeNumber(lastProcessedChangeLogNumber);
            throw new ProcessLDAPReconDataException(e);
        }
    }
    
    /* Creates a recon event by calling the OOTB APIs from reconciliation service */
    private void createRoleReconciliationEvent(ProcessedChangelogResult result) throws Exception {
        try {
            HashMap reconData = result.getReconData();
            String container = getContainerDescrFromDN(((String)reconData.get("dn")));
            reconData.put(NAMESPACE_ATTR, container);
            reconSrvce.createReconciliationEvent("LDAPRole", reconData, true);
        } catch (tcAPIException e) {
            __.LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-3010038", e.getMessage()));
            throw new ReconEventCreationException(e);
        }

    }

    /**
     * Stores number as this job's "Last Change Number" parameter, with the job looked up by task
     * name, so the next run starts reading from it.
     */
    private void updateChangeNumber(String number) throws Exception {
        SchedulerService schedulerService = Platform.getService(SchedulerService.class);
        JobDetails job = schedulerService.getJobDetail(this.getName());
        HashMap params = job.getAttributes();
        JobParameter jobParam = new JobParameter();
        jobParam.setName("Last Change Number");
        jobParam.setValue(number);
        params.put("Last Change Number", jobParam);
        schedulerService.updateJob(job);
    }
    
    //To get namespace details in recon attributes - helpful for process determination here
    private String getContainerDescrFromDN(String dn) throws Exception {
        LdapName ldapDN = new LdapName(dn);
        String container = ldapDN.getPrefix(ldapDN.size() - 1).toString();

        LDAPContainer ldapCont = new LDAPContainer(container);
        return ldapCont.getContainerDescription("role", container);
    }

}
