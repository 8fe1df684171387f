/*
 * Service contract for purging a cache category and for bulk upload, download and delete of jars
 * and resource bundles, each bulk call taking a set of element descriptors.
 */
package oracle.iam.platformservice.api;

import java.util.Set;

import oracle.iam.platform.annotations.Service;
import oracle.iam.platformservice.exception.InvalidCacheCategoryException;
import oracle.iam.platformservice.vo.JarElement;
import oracle.iam.platformservice.vo.ResourceElement;

@Service
public interface PlatformUtilsService {

    /**
     * The only method here that declares a checked exception.
     */
    public void purgeCache(String cacheCategory) throws InvalidCacheCategoryException;

    public void uploadJars(Set<JarElement> elementSet);

    public void downloadJars(Set<JarElement> elementSet);

    public void deleteJars(Set<JarElement> elementSet);

    public void uploadResourceBundles(Set<ResourceElement> elementSet);
    
    public void downloadResourceBundles(Set<ResourceElement> elementSet);
    
    public void deleteResourceBundles(Set<ResourceElement> elementSet);

}
