package oracle.iam.platform.async.impl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Timestamp;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.iam.platform.Platform;
import oracle.iam.platform.async.AsyncService;
import oracle.iam.platform.async.AsyncTask;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.utils.SuperRuntimeException;
import oracle.iam.platform.utils.logging.SuperLogger;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Runs each task on a pool thread in the context of its submitter. A task that fails is kept in
 * ASYNC_FAILED_TASK, serialized with that context, its error and the time of failure.
 */
public class AsyncServiceImpl implements AsyncService {

	private static final Logger LOGGER = SuperLogger.getLogger();

	private final ExecutorService executor = Executors.newCachedThreadPool();

	public void submit(AsyncTask task) {
		try {
			submit(task, ContextManager.wrapContext());
		} catch (IOException e) {
			throw new SuperRuntimeException(e);
		}
	}

	public void submit(AsyncTask task, String context) {
		executor.execute(() -> {
			try {
				run(task, context);
			} catch (Throwable t) {
				record(null, task, context, t);
			}
		});
	}

	/** Runs the task on this thread in the given context, then gives the thread its own context back. */
	public static void run(AsyncTask task, String context) throws Exception {
		String own = ContextManager.wrapContext();
		ContextManager.unwrapContext(context);
		try {
			task.run();
		} finally {
			ContextManager.unwrapContext(own);
		}
	}

	/** Records a failure as a new failed task, or under the id of the failed task that was retried. */
	public void record(Long id, AsyncTask task, String context, Throwable failure) {
		try {
			JdbcTemplate jdbc = new JdbcTemplate(Platform.getOperationalDS());
			if (id == null)
				id = jdbc.queryForObject("SELECT NEXT VALUE FOR ASYNC_FAILED_TASK_SEQ", Long.class);
			StringWriter trace = new StringWriter();
			failure.printStackTrace(new PrintWriter(trace));
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
				out.writeObject(task);
			}
			jdbc.update("MERGE INTO ASYNC_FAILED_TASK (ID, TASK_NAME, TASK_DATA, CONTEXT_DATA, ERROR_MESSAGE, STACK_TRACE, FAILED_DATE) KEY (ID) VALUES (?, ?, ?, ?, ?, ?, ?)",
					id, task.getClass().getName(), bytes.toByteArray(), context, String.valueOf(failure), trace.toString(),
					new Timestamp(System.currentTimeMillis()));
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, task.getClass().getName(), e);
		}
	}

	public static AsyncTask readTask(byte[] data) throws IOException, ClassNotFoundException {
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
			return (AsyncTask) in.readObject();
		}
	}

	public void shutdown() {
		executor.shutdownNow();
	}
}
