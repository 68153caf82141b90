/*
 * Stand-in for the client of the platform's capability service (stubs/), part of the sign-in
 * stand-in: the actions granted to a user are the comma separated resource IDs of the setting
 * "capabilities.<user>"; a user without the setting is granted none.
 */
package com.qualara.er.ws;

import com.qualara.configsys.Configuration;
import com.qualara.security.schema.Action;
import com.qualara.security.schema.Actions;
import com.qualara.security.schema.Capabilities;
import com.qualara.security.token.SecurityToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CapabilityClientWrapper {

    public Capabilities getCapabilities(SecurityToken securityToken, Locale locale) {
        String granted = new Configuration().getPropertyValue("capabilities." + securityToken.getUsername());
        List<Action> actions = new ArrayList<Action>();
        if (granted != null) {
            for (String resourceID : granted.split(",")) {
                if (resourceID.trim().length() > 0) {
                    Action action = new Action();
                    action.setResourceID(resourceID.trim());
                    actions.add(action);
                }
            }
        }
        Actions actionList = new Actions();
        actionList.setAction(actions.toArray(new Action[actions.size()]));
        Capabilities capabilities = new Capabilities();
        capabilities.setActions(actionList);
        return capabilities;
    }
}
