/*
 * Plug-in calls first require the caller to hold the SYSTEM ADMINISTRATORS role, checked by a
 * query, and only then reach the registry. Resource bundles go to RESOURCE_BUNDLES as properties
 * text through PlatformUtilsServiceImpl's static helpers. Orchestration cleanup deletes in
 * batches, one TransactionTemplate call each.
 */
package oracle.iam.platformservice.impl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Properties;
import java.util.stream.Stream;

import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.pluginframework.PluginException;
import oracle.iam.platform.pluginframework.PluginFramework;
import oracle.iam.platformservice.api.PlatformService;
import oracle.iam.platformservice.exception.OrchDataCleanupException;
import oracle.iam.platformservice.exception.PlatformServiceAccessDeniedException;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Plug-ins (for system administrators), resource bundle properties in the database and the cleanup
 * of the orchestrations that the kernel records.
 */
public class PlatformServiceImpl implements PlatformService {

	private static final String SYSTEM_ADMINISTRATORS = "SYSTEM ADMINISTRATORS";

	private static final String PENDING = "PENDING";

	/** Lets only a member of the role SYSTEM ADMINISTRATORS pass: the context's login user. */
	public static void checkSystemAdministrator() throws PlatformServiceAccessDeniedException {
		String user = ContextManager.getOIMUser();
		// A missing context user is refused without a query; otherwise the login matches
		// case-insensitively and the role name exactly, and a count of zero refuses, with the user
		// (or "null") as the message.
		if (user == null || new JdbcTemplate(Platform.getOperationalDS()).queryForObject("SELECT COUNT(*) FROM USR u JOIN USG g ON g.USR_KEY = u.USR_KEY"
				+ " JOIN UGP r ON r.UGP_KEY = g.UGP_KEY WHERE UPPER(u.USR_LOGIN) = UPPER(?) AND r.UGP_NAME = ?", Integer.class, user, SYSTEM_ADMINISTRATORS) == 0)
			throw new PlatformServiceAccessDeniedException(String.valueOf(user));
	}

	public void registerPlugin(byte[] jarBytes) throws PlatformServiceAccessDeniedException, PluginException, IOException {
		// Checked before the registry is touched, so a refused caller changes nothing.
		checkSystemAdministrator();
		PluginFramework.getPluginRegistry().register(jarBytes);
	}

	/** The plug-in is named by its class. */
	public void unRegisterPlugin(String pluginName) throws PlatformServiceAccessDeniedException, PluginException {
		checkSystemAdministrator();
		try {
			PluginFramework.getPluginRegistry().unregister(pluginName);
		} catch (IOException e) {
			throw new PluginException(pluginName, e);
		}
	}

	public void unRegisterPlugin(String jarName, String baseLoc) throws PlatformServiceAccessDeniedException, PluginException {
		checkSystemAdministrator();
		try {
			PluginFramework.getPluginRegistry().unregister(jarName, baseLoc);
		} catch (IOException e) {
			throw new PluginException(jarName, e);
		}
	}

	/** The bundle shares its table with the resource bundles of PlatformUtilsService. */
	public Properties LoadResourceBundleFromDB(String bundleName, String locale) throws Exception {
		Properties properties = new Properties();
		// content throws NoSuchElementException when no row matches; load reads the bytes as ISO
		// 8859-1 properties text.
		properties.load(new ByteArrayInputStream(PlatformUtilsServiceImpl.content(
				"SELECT CONTENT FROM RESOURCE_BUNDLES WHERE BUNDLE_NAME = ? AND LOCALE = ?", bundleName, locale)));
		return properties;
	}

	public void LoadResourceBundleToDB(Properties properties, String bundleName, String locale) throws Exception {
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		// store writes ISO 8859-1 with escapes and a date comment line, the form that load above
		// reads back.
		properties.store(content, null);
		PlatformUtilsServiceImpl.update("MERGE INTO RESOURCE_BUNDLES (BUNDLE_NAME, LOCALE, CONTENT) KEY (BUNDLE_NAME, LOCALE) VALUES (?, ?, ?)",
				false, Stream.<Object[]>of(new Object[] { bundleName, locale, content.toByteArray() }));
	}

	/**
	 * Deletes the orchestrations that are no longer pending (all of them when forced) with their
	 * events, totalRecPerIteration orchestrations per transaction.
	 */
	public void CleanupOrchestrationData(long totalRecPerIteration, boolean forceDeleteOfPendingTaskInfo) throws OrchDataCleanupException {
		// Ascending IDs capped at totalRecPerIteration form one batch; since deleted rows no
		// longer match, each pass reaches the next ones.
		String select = "SELECT ID FROM ORCHESTRATION" + (forceDeleteOfPendingTaskInfo ? "" : " WHERE STATUS <> ?") + " ORDER BY ID FETCH FIRST ? ROWS ONLY";
		Object[] args = forceDeleteOfPendingTaskInfo ? new Object[] { totalRecPerIteration } : new Object[] { PENDING, totalRecPerIteration };
		TransactionTemplate tx = new TransactionTemplate(Platform.getPlatformTransactionManager());
		try {
			for (boolean more = true; more;)
				more = tx.execute(status -> {
					JdbcTemplate jdbc = new JdbcTemplate(Platform.getOperationalDS());
					List<Long> ids = jdbc.queryForList(select, Long.class, args);
					for (Long id : ids) {
						// A row's events go before the row itself, in the same template call.
						jdbc.update("DELETE FROM ORCH_EVENT WHERE ORCHESTRATION_ID = ?", id);
						jdbc.update("DELETE FROM ORCHESTRATION WHERE ID = ?", id);
					}
					// An empty batch ends the loop. Example: 250 matching rows with a batch of 100
					// take four calls deleting 100, 100, 50 and none; a batch size of 0 fetches
					// nothing and stops after one.
					return !ids.isEmpty();
				});
		} catch (RuntimeException e) {
			// Batches run through separate TransactionTemplate calls, so with no outer transaction
			// the ones before a failure stay committed; the message carries the batch size.
			throw new OrchDataCleanupException(String.valueOf(totalRecPerIteration), e);
		}
	}
}
