package com.selmedor.xl.client.events.ScheduleItemEvents;

import Thor.API.Exceptions.tcAPIException;

import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.dataobj.APIUtils;
import com.selmedor.xl.dataobj.tcDataBase;
import com.selmedor.xl.dataobj.tcScheduleItem;

import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;

/**
 * The event handler of a process task, run by the task engine (tcScheduleItem.startProcessTasks)
 * with the task instance; its implementation sets the task's status through updateMilestoneStatus.
 */
public abstract class tcScheduleItemEvent {
	private String eventName;
	private tcScheduleItem item;

	protected void setEventName(String name) {
		eventName = name;
	}

	/** Runs the event for the task instance. */
	public void run(tcScheduleItem item) throws Exception {
		this.item = item;
		implementation();
	}

	protected abstract void implementation() throws Exception;

	public tcDataProvider getDataBase() {
		return new tcDataBase(null, ContextManager.getOIMUser());
	}

	public tcScheduleItem getDataObject() {
		return item;
	}

	/** The server's operations API of the interface named. */
	public Object getUtility(String className) throws tcAPIException {
		try {
			return Platform.getService(Class.forName(className));
		} catch (Exception e) {
			throw new tcAPIException(className, e);
		}
	}

	public void updateMilestoneStatus(String status) {
		updateMilestoneStatus(status, null);
	}

	/** Sets the task's status (and note), then checks the status of its process. */
	public void updateMilestoneStatus(String status, String note) {
		try {
			item.setStatus(status, note);
		} catch (tcDataSetException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
		APIUtils.checkStatusAndCallbackProvisioningHandler(getDataBase(), Long.parseLong(item.getOrcKey()));
	}
}
