package oracle.iam.passwordmgmt.utils;

import java.util.Map;

import oracle.iam.configservice.api.LocaleUtil;
import oracle.iam.identity.usermgmt.vo.User;

public class MLSUtils {

	/** Replaces each multi-language attribute value (a map by locale) with its base value. */
	public static void setStringValuesForMLSAttributes(User user) {
		for (Map.Entry<String, Object> attribute : user.getAttributes().entrySet())
			if (attribute.getValue() instanceof Map)
				attribute.setValue(LocaleUtil.getStringValue(attribute.getValue()));
	}
}
