/*
 * Declares the configuration contract for class loading: two on/off reloading flags, a reload
 * interval, a loading style, six directory paths and a nested Properties object, each exposed as a
 * setter and getter pair. The shown implementation keeps the flags, interval and style as
 * attributes and the directories and Properties as child elements.
 */
package oracle.iam.platform.config;

public abstract interface ADPClassLoaderConfig {
    public abstract void setAdapterReloadingEnabled(boolean paramBoolean);

    public abstract boolean isAdapterReloadingEnabled();

    public abstract void setReloadingEnabled(boolean paramBoolean);

    public abstract boolean isReloadingEnabled();

    public abstract void setReloadInterval(int paramInt);

    public abstract int getReloadInterval();

    public abstract void setLoadingStyle(String paramString);

    public abstract String getLoadingStyle();

    public abstract void setJavaTaskDirectory(String paramString);

    public abstract String getJavaTaskDirectory();

    public abstract void setThirdPartyDirectory(String paramString);

    public abstract String getThirdPartyDirectory();

    public abstract void setScheduleTaskDirectory(String paramString);

    public abstract String getScheduleTaskDirectory();

    public abstract void setIntegrationsDirectory(String paramString);

    public abstract String getIntegrationsDirectory();

    public abstract void setAdapterDirectory(String paramString);

    public abstract String getAdapterDirectory();

    public abstract void setEventHandlerDirectory(String paramString);

    public abstract String getEventHandlerDirectory();

    /**
     * The shown implementation casts the argument to MElementBeanImpl before attaching it, so the
     * Properties value passed in must also be that bean type.
     */
    public abstract void setProperties(Properties paramProperties);

    public abstract Properties getProperties();
}
