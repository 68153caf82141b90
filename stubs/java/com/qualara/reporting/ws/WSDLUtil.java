/*
 * Stand-in for the platform's reporting web service utilities (stubs/).
 */
package com.qualara.reporting.ws;

import com.qualara.reporting.ws.schema.Property;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class WSDLUtil {

    /**
     * Returns the properties as web service properties, one name and value each.
     */
    public static Property[] convertToWSDLProperties(Properties properties) {
        List<Property> result = new ArrayList<Property>();
        for (String name : properties.stringPropertyNames()) {
            Property property = new Property();
            property.setName(name);
            property.setValue(properties.getProperty(name));
            result.add(property);
        }
        return result.toArray(new Property[result.size()]);
    }
}
