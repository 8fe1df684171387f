/*
 * On logout, flushes the cache group for the user whose details are in the current context; login
 * does nothing.
 */
package oracle.iam.authzpolicydefn.plugin;

import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.utils.cache.Cache;
import oracle.iam.platformservice.api.ClientLoginSessionListener;

public class OESClientLoginSessionListener implements ClientLoginSessionListener {

    public void loginSessionCreated(String userLogin) {

    }

    public void loginSessionDestroyed(String userLogin) {
        Cache cache = Cache.getInstance();
        String subjectId =
            (String)ContextManager.getUserPreference(ContextManager.USERDETAILS.KEY.getKey());
        // The group name is "User." plus the subject id, so a null preference flushes the group
        // "User.null".
        cache.flushGroup("User." + subjectId);
    }
}
