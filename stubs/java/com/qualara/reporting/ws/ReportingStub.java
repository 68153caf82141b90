/*
 * Stand-in for the platform's reporting server (stubs/): a plain stand-in, not a report engine.
 * It answers from the sample repository (com.qualara.standin.SampleRepository): metadata from
 * the report's definition file, data source logins checked against the sample accounts, prompt
 * values computed from the data file beside the report, and jobs whose output is a simple
 * document of the report's title, the values given and the data rows they select. Job outputs
 * are written to the folder of the setting "standin.jobs", where the /reporting-ws stand-in
 * serves them. It is an Axis Stub, so rendered output travels as an attachment.
 */
package com.qualara.reporting.ws;

import com.qualara.configsys.Configuration;
import com.qualara.reporting.ws.schema.AttachmentLocation;
import com.qualara.reporting.ws.schema.CascadingVariableGroup;
import com.qualara.reporting.ws.schema.Credential;
import com.qualara.reporting.ws.schema.DataSource;
import com.qualara.reporting.ws.schema.DataSourceLogin;
import com.qualara.reporting.ws.schema.JobResult;
import com.qualara.reporting.ws.schema.JobStatus;
import com.qualara.reporting.ws.schema.LocationType;
import com.qualara.reporting.ws.schema.OutputSpecification;
import com.qualara.reporting.ws.schema.RenderSpecification;
import com.qualara.reporting.ws.schema.RenderedResult;
import com.qualara.reporting.ws.schema.ReportMetadata;
import com.qualara.reporting.ws.schema.ReportVariable;
import com.qualara.reporting.ws.schema.RunJobResult;
import com.qualara.reporting.ws.schema.UriLocation;
import com.qualara.reporting.ws.schema.ValidateDataSourceResult;
import com.qualara.reporting.ws.schema.ValueDescription;
import com.qualara.reporting.ws.schema.VariableGroup;
import com.qualara.reporting.ws.schema.VariableGroupType;
import com.qualara.reporting.ws.schema.VariableName;
import com.qualara.reporting.ws.schema.VariableValue;
import com.qualara.standin.SampleRepository;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.activation.DataHandler;
import javax.mail.util.ByteArrayDataSource;

import org.apache.axis.attachments.AttachmentPart;
import org.apache.axis.client.Stub;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Unlike an Axis-generated stub, which sends each interface call as a SOAP request to its
 * endpoint, this class answers every call inside the calling process from the sample repository;
 * the endpoint only supplies the scheme, host and port of the node URI prefix and output URIs.
 */
public class ReportingStub extends Stub implements Reporting {
    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    private static final String SUCCESS = "SUCCESS";
    private static final String FAILED = "FAILED";

    /** The jobs run so far, by id */
    private static Map<String, Job> c_jobs = new LinkedHashMap<String, Job>();

    private URL i_endpoint;

    public ReportingStub(URL endpoint) {
        i_endpoint = endpoint;
    }

    /** A job's state; it is done once its report's run time has passed */
    private static class Job {
        String i_status;
        String i_message;
        long i_readyAt;
        String i_outputUri;
    }

    public ReportMetadata getReportMetadata(LocationType reportLocation) throws RemoteException {
        String[] report = findReport(reportLocation);
        try {
            Element root = repository().readDocument(report[0], report[1]).getDocumentElement();
            return (ReportMetadata) read(root, ReportMetadata.class);
        } catch (Exception e) {
            throw new RemoteException("Cannot read the metadata of " + report[0], e);
        }
    }

    public ValidateDataSourceResult[] validateDataSource(LocationType reportLocation, DataSourceLogin[] logins)
            throws RemoteException {
        ReportMetadata metadata = getReportMetadata(reportLocation);
        ValidateDataSourceResult[] results = new ValidateDataSourceResult[logins.length];
        for (int i = 0; i < logins.length; i++) {
            results[i] = new ValidateDataSourceResult();
            results[i].setDataSourceLogin(logins[i]);
            String refusal = checkLogin(metadata, logins[i]);
            results[i].setStatus(refusal == null ? SUCCESS : FAILED);
            results[i].setMessage(refusal);
        }
        return results;
    }

    /** Returns why the data source refuses the login, or null when it accepts it. */
    private String checkLogin(ReportMetadata metadata, DataSourceLogin login) throws RemoteException {
        String name = login.getDataSource().getName();
        for (int d = 0; metadata.getReportDataSources() != null && d < metadata.getReportDataSources().length; d++) {
            DataSource dataSource = metadata.getReportDataSources()[d];
            if (dataSource.getName().equals(name)) {
                if (!dataSource.isIsCredentialRequired()) {
                    return null;
                }
                if (login.getCredential() instanceof Credential) {
                    Credential credential = (Credential) login.getCredential();
                    if (repository().isAccount(name, credential.getUsername(), credential.getPassword())) {
                        return null;
                    }
                    return "Login failed for user '" + credential.getUsername() + "'";
                }
                return "Only user name and password logins are accepted";
            }
        }
        return "The report has no data source " + name;
    }

    public VariableValue[] retrievePromptValues(LocationType reportLocation, VariableName[] variableNames,
            DataSourceLogin[] logins) throws RemoteException {
        List<String[]> rows = readData(findReport(reportLocation)[0]);
        VariableValue[] result = new VariableValue[variableNames.length];
        for (int i = 0; i < variableNames.length; i++) {
            result[i] = new VariableValue();
            result[i].setVariableName(variableNames[i]);
            result[i].setValues(distinctValues(rows, variableNames[i].getName(), new String[0], new String[0]));
        }
        return result;
    }

    /**
     * The values of the group's variable that follows the preceding ones, among the data rows
     * that hold the preceding values.
     */
    public ValueDescription[] retrieveCascadingPromptValues(LocationType reportLocation, String cascadingGroupName,
            String[] precedingValues, DataSourceLogin[] logins) throws RemoteException {
        ReportMetadata metadata = getReportMetadata(reportLocation);
        for (int g = 0; metadata.getVariableGroups() != null && g < metadata.getVariableGroups().length; g++) {
            VariableGroupType group = metadata.getVariableGroups()[g];
            if (group instanceof CascadingVariableGroup && group.getName().equals(cascadingGroupName)) {
                ReportVariable[] variables = ((VariableGroup) group).getReportVariables();
                if (precedingValues.length >= variables.length) {
                    return new ValueDescription[0];
                }
                String[] precedingNames = new String[precedingValues.length];
                for (int i = 0; i < precedingNames.length; i++) {
                    precedingNames[i] = variables[i].getVariableName().getName();
                }
                return distinctValues(readData(findReport(reportLocation)[0]),
                        variables[precedingValues.length].getVariableName().getName(), precedingNames, precedingValues);
            }
        }
        throw new RemoteException("The report has no cascading group " + cascadingGroupName);
    }

    private ValueDescription[] distinctValues(List<String[]> rows, String column, String[] names, String[] values)
            throws RemoteException {
        Set<String> distinct = new LinkedHashSet<String>();
        if (!rows.isEmpty()) {
            int index = columnOf(rows, column);
            if (index < 0) {
                throw new RemoteException("The report's data has no column " + column);
            }
            for (String[] row : rows.subList(1, rows.size())) {
                boolean matches = true;
                for (int i = 0; i < names.length; i++) {
                    int preceding = columnOf(rows, names[i]);
                    matches = matches && preceding >= 0 && row[preceding].equals(values[i]);
                }
                if (matches) {
                    distinct.add(row[index]);
                }
            }
        }
        ValueDescription[] result = new ValueDescription[distinct.size()];
        int i = 0;
        for (String value : distinct) {
            result[i++] = new ValueDescription(value, null);
        }
        return result;
    }

    private int columnOf(List<String[]> rows, String column) {
        String[] header = rows.get(0);
        for (int i = 0; i < header.length; i++) {
            if (header[i].equals(column)) {
                return i;
            }
        }
        return -1;
    }

    public RunJobResult runJob(RenderSpecification renderSpecification) throws RemoteException {
        String[] report = findReport(renderSpecification.getReportLocation());
        ReportMetadata metadata = getReportMetadata(renderSpecification.getReportLocation());
        Job job = new Job();
        String id = UUID.randomUUID().toString();
        String refusal = checkLogins(metadata, renderSpecification);
        if (refusal != null) {
            job.i_status = FAILED;
            job.i_message = refusal;
        } else {
            String mimeType = getMimeType(renderSpecification);
            File folder = new File(new Configuration().getPropertyValue("standin.jobs"));
            folder.mkdirs();
            write(new File(folder, id), render(report, metadata, renderSpecification, mimeType));
            write(new File(folder, id + ".type"), mimeType.getBytes(StandardCharsets.UTF_8));
            job.i_status = SUCCESS;
            String runSeconds = repository().get(report[0], "runSeconds");
            // Nothing runs in the background: the output file is complete when runJob returns.
            // readyAt only makes retrieveJobResult answer RUNNING, and lets cancelJob still take
            // effect, until runSeconds have passed; for example "3" gives 3000 ms, and a report
            // without the setting is done at once.
            job.i_readyAt = System.currentTimeMillis()
                    + (runSeconds == null ? 0 : 1000L * Integer.parseInt(runSeconds));
            job.i_outputUri = getNodeURIPrefix() + "/reporting-ws/output?job=" + id;
        }
        synchronized (c_jobs) {
            c_jobs.put(id, job);
        }
        RunJobResult result = new RunJobResult();
        result.setEventExecutionID(id);
        result.setNodeURIPrefix(getNodeURIPrefix());
        return result;
    }

    public JobResult retrieveJobResult(String executionId) throws RemoteException {
        Job job;
        synchronized (c_jobs) {
            job = c_jobs.get(executionId);
        }
        JobStatus status = new JobStatus();
        JobResult result = new JobResult();
        result.setJobStatus(status);
        if (job == null) {
            status.setStatus(FAILED);
            status.setMessage("No job " + executionId);
        } else if (SUCCESS.equals(job.i_status) && System.currentTimeMillis() < job.i_readyAt) {
            status.setStatus("RUNNING");
        } else {
            status.setStatus(job.i_status);
            status.setMessage(job.i_message);
            if (SUCCESS.equals(job.i_status)) {
                UriLocation location = new UriLocation();
                try {
                    location.setUri(new org.apache.axis.types.URI(job.i_outputUri));
                } catch (org.apache.axis.types.URI.MalformedURIException mue) {
                    throw new RemoteException("Bad output location", mue);
                }
                RenderedResult rendered = new RenderedResult();
                rendered.setResultLocations(new LocationType[] {location});
                result.setRenderedResult(rendered);
            }
        }
        return result;
    }

    /** A job that is not finished ends as cancelled. */
    public void cancelJob(String executionId) throws RemoteException {
        synchronized (c_jobs) {
            Job job = c_jobs.get(executionId);
            if (job == null) {
                throw new RemoteException("No job " + executionId);
            }
            if (SUCCESS.equals(job.i_status) && System.currentTimeMillis() < job.i_readyAt) {
                job.i_status = "CANCELLED";
                job.i_message = "The job was cancelled";
            }
        }
    }

    public RenderedResult renderSync(RenderSpecification renderSpecification) throws RemoteException {
        String[] report = findReport(renderSpecification.getReportLocation());
        ReportMetadata metadata = getReportMetadata(renderSpecification.getReportLocation());
        String refusal = checkLogins(metadata, renderSpecification);
        if (refusal != null) {
            throw new RemoteException(refusal);
        }
        String mimeType = getMimeType(renderSpecification);
        String contentId = "output-" + UUID.randomUUID();
        // An Axis-generated stub would take the output from the attachments of the SOAP response;
        // this one renders it locally and adds it to its own attachment list under a fresh content
        // id, which the returned cid: href names.
        AttachmentPart attachment = new AttachmentPart(new DataHandler(
                new ByteArrayDataSource(render(report, metadata, renderSpecification, mimeType), mimeType)));
        attachment.setContentId(contentId);
        addAttachment(attachment);
        AttachmentLocation location = new AttachmentLocation();
        location.setMimeType(mimeType);
        try {
            location.setHref(new org.apache.axis.types.URI("cid:" + contentId));
        } catch (org.apache.axis.types.URI.MalformedURIException mue) {
            throw new RemoteException("Bad attachment location", mue);
        }
        RenderedResult result = new RenderedResult();
        result.setResultLocations(new LocationType[] {location});
        return result;
    }

    private String checkLogins(ReportMetadata metadata, RenderSpecification renderSpecification)
            throws RemoteException {
        DataSourceLogin[] logins = renderSpecification.getDataSources();
        for (int i = 0; logins != null && i < logins.length; i++) {
            String refusal = checkLogin(metadata, logins[i]);
            if (refusal != null) {
                return logins[i].getDataSource().getName() + ": " + refusal;
            }
        }
        return null;
    }

    private String getMimeType(RenderSpecification renderSpecification) {
        OutputSpecification[] outputs = renderSpecification.getOutputs();
        if (outputs != null && outputs.length > 0 && outputs[0].getMimeType() != null) {
            return outputs[0].getMimeType();
        }
        return "text/html";
    }

    /**
     * The output document: the report's title, each variable with its values, and the data rows
     * those values select; HTML when asked for HTML, text otherwise.
     */
    private byte[] render(String[] report, ReportMetadata metadata, RenderSpecification renderSpecification,
            String mimeType)
            throws RemoteException {
        boolean html = mimeType.startsWith("text/html") || mimeType.equals("application/x-vnd.spss-htmlc");
        String title = repository().get(report[0], "title");
        List<String[]> rows = readData(report[0]);
        VariableValue[] variables = renderSpecification.getVariables();
        if (variables == null) {
            variables = new VariableValue[0];
        }
        StringBuilder out = new StringBuilder();
        out.append(html ? "<html><head><title>" + escape(title) + "</title></head><body><h1>" + escape(title)
                + "</h1>\n<table class=\"variables\">\n" : title + "\n\n");
        for (VariableValue variable : variables) {
            String values = String.join(", ", valuesOf(variable));
            out.append(html ? "<tr><th>" + escape(variable.getVariableName().getName()) + "</th><td>"
                    + escape(values) + "</td></tr>\n" : variable.getVariableName().getName() + ": " + values + "\n");
        }
        out.append(html ? "</table>\n<table class=\"rows\">\n" : "\n");
        for (int r = 0; r < rows.size(); r++) {
            if (r == 0 || selects(rows, rows.get(r), variables, metadata)) {
                String cell = html ? (r == 0 ? "th" : "td") : null;
                out.append(html ? "<tr><" + cell + ">" : "");
                for (int c = 0; c < rows.get(r).length; c++) {
                    out.append(c == 0 ? "" : (html ? "</" + cell + "><" + cell + ">" : ","));
                    out.append(html ? escape(rows.get(r)[c]) : rows.get(r)[c]);
                }
                out.append(html ? "</" + cell + "></tr>\n" : "\n");
            }
        }
        out.append(html ? "</table></body></html>\n" : "");
        return out.toString().getBytes(StandardCharsets.UTF_8);
    }

    private List<String> valuesOf(VariableValue variable) {
        List<String> values = new ArrayList<String>();
        ValueDescription[] given = variable.getValues();
        for (int i = 0; given != null && i < given.length; i++) {
            if (given[i] != null && given[i].getValue() != null && given[i].getValue().length() > 0) {
                values.add(given[i].getValue());
            }
        }
        return values;
    }

    /**
     * A row is selected when, for each variable that names a data column and has values, the
     * row holds one of the values, or lies between the two values of a between prompt.
     */
    private boolean selects(List<String[]> rows, String[] row, VariableValue[] variables, ReportMetadata metadata) {
        for (VariableValue variable : variables) {
            int column = columnOf(rows, variable.getVariableName().getName());
            List<String> values = valuesOf(variable);
            if (column < 0 || values.isEmpty()) {
                continue;
            }
            if ("BETWEEN_PROMPT".equals(getPromptType(metadata, variable.getVariableName().getName()))) {
                ValueDescription[] bounds = variable.getValues();
                if (compare(row[column], bounds[0].getValue()) < 0
                        || (bounds.length > 1 && compare(row[column], bounds[1].getValue()) > 0)) {
                    return false;
                }
            } else if (!values.contains(row[column])) {
                return false;
            }
        }
        return true;
    }

    /** Compares as numbers when both are numbers, else as text; an empty bound holds all. */
    private int compare(String value, String bound) {
        if (bound == null || bound.length() == 0) {
            return 0;
        }
        try {
            return Double.compare(Double.parseDouble(value), Double.parseDouble(bound));
        } catch (NumberFormatException nfe) {
            return value.compareTo(bound);
        }
    }

    private String getPromptType(ReportMetadata metadata, String variableName) {
        for (int g = 0; metadata.getVariableGroups() != null && g < metadata.getVariableGroups().length; g++) {
            for (ReportVariable variable : ((VariableGroup) metadata.getVariableGroups()[g]).getReportVariables()) {
                if (variable.getVariableName().getName().equals(variableName)) {
                    return variable.getPromptProperties().getPromptType();
                }
            }
        }
        return null;
    }

    private String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private void write(File file, byte[] content) throws RemoteException {
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(content);
            } finally {
                out.close();
            }
        } catch (IOException ioe) {
            throw new RemoteException("Cannot write " + file, ioe);
        }
    }

    /** scheme://host:port of this endpoint */
    private String getNodeURIPrefix() {
        return i_endpoint.getProtocol() + "://" + i_endpoint.getHost() + ":" + i_endpoint.getPort();
    }

    /**
     * The id and version of the report a location names: <protocol>:/path#version, or
     * <protocol>://host:port/path.
     */
    private String[] findReport(LocationType reportLocation) throws RemoteException {
        try {
            URI uri = new URI(((UriLocation) reportLocation).getUri().toString());
            String id = repository().findByPath(uri.getPath());
            if (id == null) {
                throw new RemoteException("No report at " + uri.getPath());
            }
            return new String[] {id, uri.getFragment()};
        } catch (URISyntaxException use) {
            throw new RemoteException("Bad report location", use);
        }
    }

    private SampleRepository repository() throws RemoteException {
        try {
            return new SampleRepository();
        } catch (IOException ioe) {
            throw new RemoteException("Cannot read the sample repository", ioe);
        }
    }

    private List<String[]> readData(String id) throws RemoteException {
        try {
            return repository().readData(id);
        } catch (IOException ioe) {
            throw new RemoteException("Cannot read the data of " + id, ioe);
        }
    }

    /**
     * Reads a definition element into a schema bean: each child element sets the property of
     * its name, repeated ones an array, and xsi:type picks the class of an abstract one.
     */
    private Object read(Element element, Class<?> type) throws Exception {
        String text = element.getTextContent().trim();
        if (type == String.class) {
            return text;
        } else if (type == Boolean.class || type == boolean.class) {
            return Boolean.valueOf(text);
        } else if (type == Integer.class) {
            return Integer.valueOf(text);
        }
        String xsiType = element.getAttributeNS(XSI, "type");
        if (xsiType.length() > 0) {
            String local = xsiType.substring(xsiType.indexOf(':') + 1);
            type = Class.forName(type.getPackage().getName() + "." + Character.toUpperCase(local.charAt(0))
                    + local.substring(1));
        }
        Object bean = type.newInstance();
        Map<String, List<Element>> children = new LinkedHashMap<String, List<Element>>();
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                if (!children.containsKey(child.getLocalName())) {
                    children.put(child.getLocalName(), new ArrayList<Element>());
                }
                children.get(child.getLocalName()).add((Element) child);
            }
        }
        for (Map.Entry<String, List<Element>> property : children.entrySet()) {
            Method setter = null;
            String name = "set" + Character.toUpperCase(property.getKey().charAt(0)) + property.getKey().substring(1);
            for (Method method : type.getMethods()) {
                if (method.getName().equals(name) && method.getParameterTypes().length == 1) {
                    setter = method;
                }
            }
            Class<?> propertyType = setter.getParameterTypes()[0];
            if (propertyType.isArray()) {
                Object array = Array.newInstance(propertyType.getComponentType(), property.getValue().size());
                for (int i = 0; i < property.getValue().size(); i++) {
                    Array.set(array, i, read(property.getValue().get(i), propertyType.getComponentType()));
                }
                setter.invoke(bean, array);
            } else {
                setter.invoke(bean, read(property.getValue().get(0), propertyType));
            }
        }
        return bean;
    }
}
