package com.calnolio.driver.sap.rfc.common;

import com.calnolio.driver.sap.rfc.jco.JCoMetaDataDelegate;
import com.calnolio.driver.sap.rfc.jco.JCoTypeUtil;
import com.calnolio.driver.sap.rfc.params.SAPRFCParameterMetaData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SAPUtils
{

    /**
     * This method is used to create a map of all parameters (including child-elements) in a given JCoMetaDataDelegate while storing them in a map of name to parameter.
     *
     * @param jCoMetaDataDelegate The JCoMetaDataDelegate object from which the maps should be created
     * @param origin              The origin of the parameters
     * @return A map mapping parameter names to {@link SAPRFCParameterMetaData} objects for the parameters in jCoMetaDataDelegate
     */
    public static Map<String, SAPRFCParameterMetaData> getJCoMetaDataAsMap(JCoMetaDataDelegate jCoMetaDataDelegate, SAPRFCParameterMetaData.Origin origin)
    {
        Map<String, SAPRFCParameterMetaData> map = new HashMap<>();
        // A null metadata object yields an empty map, not an exception.
        if (jCoMetaDataDelegate == null)
        {
            return map;
        }

        JCoTypeUtil jcoTypeUtil = jCoMetaDataDelegate.getJCoTypeUtil();
        for (int i = 0; i < jCoMetaDataDelegate.getFieldCount(); i++)
        {
            int type = jCoMetaDataDelegate.getType(i);
            // Structures and tables also get a list of their fields, each wrapped with the
            // parent's name. The map itself is keyed only by top-level names.
            if (type == jcoTypeUtil.getStructureType() || type == jcoTypeUtil.getTableType())
            {
                JCoMetaDataDelegate childMetaData = jCoMetaDataDelegate.getMetaData(i);
                List<SAPRFCParameterMetaData> children = new ArrayList<>(childMetaData.getFieldCount());
                for (int j = 0; j < childMetaData.getFieldCount(); j++)
                {
                    SAPRFCParameterMetaData innerRfcParameterMetaData = SAPRFCParameterMetaData.createForChildWithChildren(childMetaData, j, origin, null);
                    SAPRFCParameterMetaData rfcParameterMetadata = SAPRFCParameterMetaData.createForChild(jCoMetaDataDelegate.getName(i), innerRfcParameterMetaData);
                    children.add(rfcParameterMetadata);
                }
                SAPRFCParameterMetaData sapParameterMetaData = SAPRFCParameterMetaData.createForChildWithChildren(jCoMetaDataDelegate, i, origin, children);
                map.put(jCoMetaDataDelegate.getName(i), sapParameterMetaData);
            }
            else
            {
                // Plain fields get no child list.
                map.put(jCoMetaDataDelegate.getName(i), SAPRFCParameterMetaData.createForChildWithChildren(jCoMetaDataDelegate, i, origin, null));
            }
        }
        return map;
    }

    /**
     * Combines multiple maps of parameter names to {@link SAPRFCParameterMetaData} objects into one map.
     * In case of a name clash in the keys, the parameter stored for the key last will be in the final map.
     *
     * @param maps The maps to be combined
     * @return The combined map
     */
    public static Map<String, SAPRFCParameterMetaData> appendMaps(Map<String, SAPRFCParameterMetaData>... maps)
    {
        // On equal keys, later maps overwrite earlier ones. Passing no maps yields an empty map.
        Map<String, SAPRFCParameterMetaData> map = new HashMap<>();
        for (Map<String, SAPRFCParameterMetaData> addition : maps)
        {
            for (Map.Entry<String, SAPRFCParameterMetaData> entry : addition.entrySet())
            {
                map.put(entry.getKey(), entry.getValue());
            }
        }
        return map;
    }
}
