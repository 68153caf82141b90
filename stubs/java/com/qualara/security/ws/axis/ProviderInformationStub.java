/*
 * Stand-in for the platform's security provider information web service (stubs/): the
 * providers are those of the setting "providers", a comma separated list of id:name.
 */
package com.qualara.security.ws.axis;

import com.qualara.configsys.Configuration;
import com.qualara.security.schema.ProviderInfo;
import com.qualara.security.ws.core.ProviderInformation;

import org.apache.axis.client.Stub;

public class ProviderInformationStub extends Stub implements ProviderInformation {

    public ProviderInfo[] getProviders() {
        String[] providers = new Configuration().getPropertyValue("providers").split(",");
        ProviderInfo[] result = new ProviderInfo[providers.length];
        for (int i = 0; i < providers.length; i++) {
            String[] idAndName = providers[i].trim().split(":", 2);
            result[i] = new ProviderInfo();
            result[i].setId(idAndName[0]);
            result[i].setName(idAndName.length > 1 ? idAndName[1] : idAndName[0]);
        }
        return result;
    }
}
