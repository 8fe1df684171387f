/*
 * Server-side counterpart called by PlatformUtilsServiceDelegate: each method mirrors a public
 * operation with an x suffix and takes the caller's wrapped context string as its last argument,
 * which may be null when wrapping failed.
 */
package oracle.iam.platformservice.api;

import java.util.Set;

import oracle.iam.platformservice.exception.InvalidCacheCategoryException;

public abstract interface PlatformUtilsServiceExtended
{
  public abstract void downloadJarsx(Set paramSet, String paramString);

  public abstract void purgeCachex(String paramString1, String paramString2)
    throws InvalidCacheCategoryException;

  public abstract void uploadJarsx(Set paramSet, String paramString);
  public abstract void deleteJarsx(Set paramSet, String paramString);

  public abstract void uploadResourceBundlesx(Set paramSet, String paramString);

  public abstract void downloadResourceBundlesx(Set paramSet, String paramString);

  public abstract void deleteResourceBundlesx(Set paramSet, String paramString);
}
