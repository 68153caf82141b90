/*
 * Stand-in for the platform's reporting web service schema (stubs/): a plain bean with the
 * members the extension and the reporting stand-in use.
 */
package com.qualara.reporting.ws.schema;

public class DataSourceLogin {
    private DataSource i_dataSource;
    private CredentialType i_credential;

    public DataSourceLogin() {
    }

    public DataSourceLogin(DataSource dataSource, CredentialType credential) {
        i_dataSource = dataSource;
        i_credential = credential;
    }

    public DataSource getDataSource() {
        return i_dataSource;
    }

    public void setDataSource(DataSource dataSource) {
        i_dataSource = dataSource;
    }

    public CredentialType getCredential() {
        return i_credential;
    }

    public void setCredential(CredentialType credential) {
        i_credential = credential;
    }
}
