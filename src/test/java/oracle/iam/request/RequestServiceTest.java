package oracle.iam.request;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import oracle.iam.accesspolicy.plugins.ProvisionAccountPlugin;
import oracle.iam.platform.Platform;
import oracle.iam.platform.PlatformTestSupport;
import oracle.iam.platform.context.ContextAware;
import oracle.iam.platform.context.ContextAwareArrayList;
import oracle.iam.platform.context.ContextAwareString;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.platform.pluginframework.PluginFramework;
import oracle.iam.request.api.RequestService;
import oracle.iam.request.plugins.orchestration.RequestOrchestration;
import oracle.iam.request.vo.Beneficiary;
import oracle.iam.request.vo.Request;
import oracle.iam.request.vo.RequestBeneficiaryEntity;
import oracle.iam.request.vo.RequestData;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/** Requests submitted to the server's request service and carried out through the kernel. */
public class RequestServiceTest {
	static final String PROVISIONING = "Access Policy Based Provisioning";
	private static RequestService requests;

	@BeforeClass
	public static void boot() {
		PlatformTestSupport.boot();
		requests = Platform.getService(RequestService.class);
	}

	@After
	public void clear() {
		ContextManager.clearContext();
	}

	/** An access-policy provisioning of object 5 to the user, with policy 3, revoke flag 1 and provisioning type 0. */
	static String submitProvisioning(String userKey) throws Exception {
		HashMap<String, ContextAware> policyData = new HashMap<String, ContextAware>();
		policyData.put("5", new ContextAwareArrayList(new ArrayList<ContextAwareString>(Arrays.asList(new ContextAwareString("3"),
				new ContextAwareString("1"), new ContextAwareString("0")))));
		ContextManager.setValue("$AccessPolicyData$", policyData);
		RequestBeneficiaryEntity object = new RequestBeneficiaryEntity();
		object.setEntityType("Resource");
		object.setEntityKey("5");
		Beneficiary beneficiary = new Beneficiary();
		beneficiary.setBeneficiaryKey(userKey);
		beneficiary.getTargetEntities().add(object);
		RequestData data = new RequestData();
		data.setRequestModelName(PROVISIONING);
		data.getBeneficiaries().add(beneficiary);
		return Platform.getService(RequestService.class).submitRequest(data);
	}

	static int provisioningOrchestrations() {
		return new JdbcTemplate(Platform.getOperationalDS()).queryForObject(
				"SELECT COUNT(*) FROM ORCHESTRATION WHERE OPERATION = 'ACCESS_POLICY_BASED_PROVISION' AND ENTITY_TYPE = 'Resource' AND STATUS = 'COMPLETED'", Integer.class);
	}

	@Test
	public void anAccessPolicyProvisioningRequestBecomesTheResourceOrchestration() throws Exception {
		int before = provisioningOrchestrations();
		Request request = requests.getBasicRequestData(submitProvisioning("42"));
		assertEquals("Request Completed", request.getRequestStage());
		assertEquals(before + 1, provisioningOrchestrations());

		Orchestration orchestration = ((RequestOrchestration) PluginFramework.getPluginRegistry().getPluginInstance(
				RequestOrchestration.class.getName(), ProvisionAccountPlugin.class.getName())).createOrchestration(request, 0);
		assertEquals("ACCESS_POLICY_BASED_PROVISION", orchestration.getOperation());
		assertEquals(42L, ((ContextAware) orchestration.getParameters().get("usr_key")).getObjectValue());
		assertEquals(5L, ((ContextAware) orchestration.getParameters().get("OBJ_KEY")).getObjectValue());
		assertEquals("3", ((ContextAware) orchestration.getParameters().get("POL_KEY")).getObjectValue());
		assertEquals("1", ((ContextAware) orchestration.getParameters().get("OIU_POLICY_REVOKE")).getObjectValue());
		assertEquals("0", ((ContextAware) orchestration.getParameters().get("POL_REQUEST")).getObjectValue());
	}
}
