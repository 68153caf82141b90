/*
 * Stand-in for the platform's reporting web service interface (stubs/).
 */
package com.qualara.reporting.ws;

import com.qualara.reporting.ws.schema.DataSourceLogin;
import com.qualara.reporting.ws.schema.JobResult;
import com.qualara.reporting.ws.schema.LocationType;
import com.qualara.reporting.ws.schema.RenderSpecification;
import com.qualara.reporting.ws.schema.RenderedResult;
import com.qualara.reporting.ws.schema.ReportMetadata;
import com.qualara.reporting.ws.schema.RunJobResult;
import com.qualara.reporting.ws.schema.ValidateDataSourceResult;
import com.qualara.reporting.ws.schema.ValueDescription;
import com.qualara.reporting.ws.schema.VariableName;
import com.qualara.reporting.ws.schema.VariableValue;

import java.rmi.RemoteException;

public interface Reporting {
    ReportMetadata getReportMetadata(LocationType reportLocation) throws RemoteException;

    ValidateDataSourceResult[] validateDataSource(LocationType reportLocation, DataSourceLogin[] logins)
            throws RemoteException;

    VariableValue[] retrievePromptValues(LocationType reportLocation, VariableName[] variableNames,
            DataSourceLogin[] logins) throws RemoteException;

    ValueDescription[] retrieveCascadingPromptValues(LocationType reportLocation, String cascadingGroupName,
            String[] precedingValues, DataSourceLogin[] logins) throws RemoteException;

    RunJobResult runJob(RenderSpecification renderSpecification) throws RemoteException;

    JobResult retrieveJobResult(String executionId) throws RemoteException;

    void cancelJob(String executionId) throws RemoteException;

    RenderedResult renderSync(RenderSpecification renderSpecification) throws RemoteException;
}
