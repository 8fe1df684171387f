package oracle.iam.platformservice.api;

import java.io.IOException;
import java.util.Properties;

import oracle.iam.platform.pluginframework.PluginException;
import oracle.iam.platformservice.exception.OrchDataCleanupException;
import oracle.iam.platformservice.exception.PlatformServiceAccessDeniedException;

/////////////////////////////////////////////////////////////////////////////
/**
 * The Interface PlatformServiceExtended.
 */
public interface PlatformServiceExtended {

    /**
     * Register plugin.
     * 
     * @param jarBytes
     *            the jar bytes
     * @param wrappedContext 
     * 
     * @throws PlatformServiceAccessDeniedException
     *             the platform service access denied exception
     * @throws PluginException
     *             the plugin exception
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    public void registerPluginx(byte[] jarBytes, String wrappedContext) throws PlatformServiceAccessDeniedException, PluginException, IOException;

    /**
     * Un register plugin
     * 
     * @param pluginName
     * @param wrappedContext
     * @throws PlatformServiceAccessDeniedException
     * @throws PluginException
     */
    public void unRegisterPluginx(String pluginName, String wrappedContext) throws PlatformServiceAccessDeniedException, PluginException;

    /**
     * Un register plugin
     * 
     * @param jarName
     * @param basePath
     * @param wrappedContext
     * @throws PlatformServiceAccessDeniedException
     * @throws PluginException
     */
    public void unRegisterPluginx(String jarName, String basePath, String wrappedContext) throws PlatformServiceAccessDeniedException, PluginException;
    
    
    /** Method to Load Resource Bundle Information From DB
     */
    public Properties LoadResourceBundleFromDBx(String bundleName, String locale, String wrappedContext)throws Exception;
    
    /** Method to Load Resource Bundle Information To DB
     */
    public void LoadResourceBundleToDBx( Properties properties, String bundleName, String locale, String wrappedContext) throws Exception;
    
    /**
     * Method to cleanup orchestration data in DB
     */
    public void CleanupOrchestrationDatax(long totalRecPerIteration,boolean forceDeleteOfPendingTaskInfo, String wrappedContext) throws OrchDataCleanupException;


}
