package oracle.iam.platformservice.api;

import java.io.IOException;
import java.util.Properties;

import oracle.iam.platform.annotations.Service;
import oracle.iam.platform.pluginframework.PluginException;
import oracle.iam.platformservice.exception.OrchDataCleanupException;
import oracle.iam.platformservice.exception.PlatformServiceAccessDeniedException;

/////////////////////////////////////////////////////////////////////////////

@Service(ws = true)
public interface PlatformService {

    // --------------------------------------------------- Methods
    /**
     * Method to register a new plugin from the jar file bytes
     */
    public void registerPlugin(byte[] jarBytes) throws PlatformServiceAccessDeniedException, PluginException, IOException;

    /**
     * Removes a plugin identified by its name alone.
     */
    public void unRegisterPlugin(String pluginName) throws PlatformServiceAccessDeniedException, PluginException;
    
    /**
     * The delegate forwards both strings in this order to the three-argument unRegisterPluginx,
     * whose parameters are jarName and basePath, so callers must match them by position.
     */
    public void unRegisterPlugin(String jarName, String baseLoc) throws PlatformServiceAccessDeniedException, PluginException;
    
    
    /** Method to Load Resource Bundle Information From DB
     */
    public Properties LoadResourceBundleFromDB(String bundleName, String locale)throws Exception;
    
    /** Method to Load Resource Bundle Information To DB
     */
    public void LoadResourceBundleToDB(Properties properties, String bundleName,String locale) throws Exception;

    
    /**
     * Method to cleanup orchestration data in DB
     */
    public void CleanupOrchestrationData(long totalRecPerIteration,boolean forceDeleteOfPendingTaskInfo) throws OrchDataCleanupException;


}
