/*
 * Builds one INSERT into USR from a fresh USR_SEQ key, a default status and every parameter whose
 * id is a key of UserManagerImpl.COLUMNS, then stores the password and the challenge answers under
 * that key. Parameter values are unwrapped from ContextAware before use. The password step runs
 * only when a password is given, and the answer step only when the challenge parameter is a List.
 * Bulk runs are refused, and the other handler methods do nothing.
 */
package oracle.iam.identity.usermgmt.impl.handlers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.iam.identity.usermgmt.api.UserManagerConstants.AttributeName;
import oracle.iam.identity.usermgmt.impl.UserManagerImpl;
import oracle.iam.passwordmgmt.domain.PasswordHasher;
import oracle.iam.passwordmgmt.domain.PasswordManager;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextAware;
import oracle.iam.platform.context.ContextAwareString;
import oracle.iam.platform.kernel.EventFailedException;
import oracle.iam.platform.kernel.spi.ActionHandler;
import oracle.iam.platform.kernel.vo.AbstractGenericOrchestration;
import oracle.iam.platform.kernel.vo.BulkOrchestration;
import oracle.iam.platform.kernel.vo.BulkResult;
import oracle.iam.platform.kernel.vo.EventResult;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.platform.utils.crypto.CryptoException;
import oracle.iam.platform.utils.crypto.CryptoUtil;
import oracle.iam.request.vo.RequestEntityAttribute;
import oracle.iam.requestactions.vo.RequestactionsConstants;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The action of CREATE on a user: inserts the USR row (key from USR_SEQ, status Active unless given)
 * with the parameters that are user columns, stores the password encrypted with the database key and
 * the answers of a request's challenge questions hashed (PCQ), and gives the new key as the parameter
 * usr_key (a ContextAwareString).
 */
public class CreateUserActionHandler implements ActionHandler {

	public EventResult execute(long processId, long eventId, Orchestration orchestration) {
		JdbcTemplate jdbc = new JdbcTemplate(Platform.getOperationalDS());
		// The key is read first because the USR row, the password, each PCQ row and each answer
		// hash all use it.
		String key = String.valueOf(jdbc.queryForObject("SELECT NEXT VALUE FOR USR_SEQ", Long.class));
		Map<String, Object> values = new HashMap<String, Object>();
		// Put before the parameters are copied, so a STATUS parameter that maps to a column
		// replaces this default.
		values.put(AttributeName.STATUS.getId(), "Active");
		for (Map.Entry<String, Serializable> parameter : orchestration.getParameters().entrySet())
			if (UserManagerImpl.COLUMNS.containsKey(parameter.getKey()))
				values.put(parameter.getKey(), parameter.getValue() instanceof ContextAware ? ((ContextAware) parameter.getValue()).getObjectValue() : parameter.getValue());
		// Put after the parameters are copied, so the sequence key always wins over any USER_KEY
		// parameter.
		values.put(AttributeName.USER_KEY.getId(), key);
		List<Object> args = new ArrayList<Object>();
		StringBuilder columns = new StringBuilder(), marks = new StringBuilder();
		// Column names, placeholders and args come from the same pass over the map, so they stay
		// in step whatever order HashMap gives. For example, two entries yield "(c1, c2) VALUES
		// (?, ?)" with their two values in that order.
		for (Map.Entry<String, Object> value : values.entrySet()) {
			columns.append(columns.length() == 0 ? "" : ", ").append(UserManagerImpl.COLUMNS.get(value.getKey()));
			marks.append(marks.length() == 0 ? "?" : ", ?");
			args.add(value.getValue());
		}
		jdbc.update("INSERT INTO USR (" + columns + ") VALUES (" + marks + ")", args.toArray());
		Object password = orchestration.getParameters().get(AttributeName.PASSWORD.getId());
		if (password instanceof ContextAware)
			password = ((ContextAware) password).getObjectValue();
		if (password != null)
			try {
				new PasswordManager().setUserPasswordInDB("User", key, CryptoUtil.encrypt(password.toString(), "DBSecretKey"));
			} catch (CryptoException e) {
				throw new EventFailedException(e.getMessage(), e);
			}
		Object challenges = orchestration.getParameters().get(RequestactionsConstants.CHALLENGEQA);
		List<Object> questions = new ArrayList<Object>();
		// Entries named QUESTIONS, ignoring case, are queued, and any other entry is an answer
		// paired with the oldest queued question and hashed with the user key. For example, [Q1,
		// Q2, A1, A2] stores (Q1, A1) and (Q2, A2). An answer with no queued question makes
		// remove(0) throw IndexOutOfBoundsException.
		if (challenges instanceof List)
			for (RequestEntityAttribute child : (List<RequestEntityAttribute>) challenges)
				if (child.getName().equalsIgnoreCase(RequestactionsConstants.QUESTIONS))
					questions.add(child.getValue());
				else
					jdbc.update("INSERT INTO PCQ (USR_KEY, PCQ_QUESTION, PCQ_ANSWER) VALUES (?, ?, ?)", key, questions.remove(0),
							new PasswordHasher().hash(String.valueOf(child.getValue()), key));
		// The key is wrapped as a ContextAwareString, like the context-aware values unwrapped
		// above.
		orchestration.addParameter(AttributeName.USER_KEY.getId(), new ContextAwareString(key));
		return new EventResult();
	}

	public BulkResult execute(long processId, long eventId, BulkOrchestration orchestration) {
		throw new UnsupportedOperationException();
	}

	public boolean cancel(long processId, long eventId, AbstractGenericOrchestration orchestration) {
		return false;
	}

	public void compensate(long processId, long eventId, AbstractGenericOrchestration orchestration) {
	}

	public void initialize(HashMap<String, String> parameters) {
	}
}
