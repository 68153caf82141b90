/*
 * Stand-in for the platform's component services (stubs/). The licence check always refuses.
 * A component's directory is the setting "component.<component id>".
 */
package com.qualara.setup.component.services;

import com.qualara.configsys.Configuration;

import java.io.File;

public class Services {

    public static boolean isLicenseOK(String licenseId) {
        return false;
    }

    public static File getComponentDirectory(String componentId) {
        return new File(new Configuration().getPropertyValue("component." + componentId));
    }
}
