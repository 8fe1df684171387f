package oracle.iam.request.model.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import oracle.iam.request.vo.RequestTemplate;

/**
 * A kind of request: the entity type and operation that carry it out (or the orchestration plug-in
 * that builds its orchestration), the data validators and post-submission handlers that run when one
 * is submitted, the entity attribute that each request attribute stands for where the names differ,
 * its templates, and the context values (read by its plug-in) that are kept with a request until it
 * is carried out.
 */
public class RequestModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String name;
	private final String entityType;
	private final String operation;
	private String orchestrationPlugin;
	private String keySequence;
	private final List<String> dataValidators = new ArrayList<String>();
	private final List<String> postSubmissionHandlers = new ArrayList<String>();
	private final HashMap<String, String> entityAttributes = new HashMap<String, String>();
	private final List<RequestTemplate> templates = new ArrayList<RequestTemplate>();
	private final List<String> contextValues = new ArrayList<String>();

	public RequestModel(String name, String entityType, String operation) {
		this.name = name;
		this.entityType = entityType;
		this.operation = operation;
	}

	public String getName() {
		return name;
	}

	public String getEntityType() {
		return entityType;
	}

	public String getOperation() {
		return operation;
	}

	public String getOrchestrationPlugin() {
		return orchestrationPlugin;
	}

	public void setOrchestrationPlugin(String orchestrationPlugin) {
		this.orchestrationPlugin = orchestrationPlugin;
	}

	/** The database sequence that gives the key of an entity the model creates, where the operation takes it from its target. */
	public String getKeySequence() {
		return keySequence;
	}

	public void setKeySequence(String keySequence) {
		this.keySequence = keySequence;
	}

	public List<String> getDataValidators() {
		return dataValidators;
	}

	public List<String> getPostSubmissionHandlers() {
		return postSubmissionHandlers;
	}

	/** The entity attribute of a request attribute: the one the model names, else the same name. */
	public String getEntityAttribute(String requestAttribute) {
		String name = entityAttributes.get(requestAttribute);
		return name == null ? requestAttribute : name;
	}

	public void setEntityAttribute(String requestAttribute, String entityAttribute) {
		entityAttributes.put(requestAttribute, entityAttribute);
	}

	public List<RequestTemplate> getTemplates() {
		return templates;
	}

	public List<String> getContextValues() {
		return contextValues;
	}
}
