/*
 * Integration test asserting that getProviders on a new ContentRepositoryWSClientWrapper returns
 * exactly two providers, Native before LDAP, each with its expected id and display name.
 */
package com.qualara.er.extension.ws;

import static org.junit.Assert.assertEquals;

import com.qualara.security.schema.ProviderInfo;

import org.junit.Test;

/**
 * The security providers, those of the setting "providers".
 */
public class SecurityProvidersIT {

    @Test
    public void getProvidersReturnsTheProvidersOfTheSetting() throws Exception {
        ProviderInfo[] providers = new ContentRepositoryWSClientWrapper().getProviders();
        assertEquals(2, providers.length);
        assertEquals("Native", providers[0].getId());
        assertEquals("Local users", providers[0].getName());
        assertEquals("LDAP", providers[1].getId());
        assertEquals("Directory server", providers[1].getName());
    }
}
