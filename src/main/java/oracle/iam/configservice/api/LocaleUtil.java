/*
 * Turns a possibly multi-language value into a single string: null stays null, a map yields its
 * "base" entry, and anything else yields its toString().
 */
package oracle.iam.configservice.api;

import java.util.Map;

public class LocaleUtil {
    public static String getStringValue(Object object){
        String val = null;
        if(object == null) {
            val = null;
        }
        else if(object instanceof Map) {
            Map<String , Object> mlsMap = (Map<String , Object>)object;
            val = (String)mlsMap.get(Constants.MLS_BASE_VALUE);
        }
        else{
            val = object.toString();
        }

        return val;
    }
}
