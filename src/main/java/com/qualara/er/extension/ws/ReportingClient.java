package com.qualara.er.extension.ws;

import com.qualara.er.exception.ERException;
import com.qualara.er.extension.util.ERUtil;
import com.qualara.er.util.ERLogger;
import com.qualara.reporting.ws.Reporting;
import com.qualara.reporting.ws.ReportingServiceLocator;
import com.qualara.reporting.ws.schema.AttachmentLocation;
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
import com.qualara.security.token.Credential;
import com.qualara.security.token.SecurityToken;
import com.qualara.security.token.UserNameToken;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;

import javax.activation.DataHandler;
import javax.xml.rpc.ServiceException;
import javax.xml.soap.SOAPException;

import org.apache.axis.attachments.AttachmentPart;
import org.apache.axis.client.Stub;

/**
 * This class wraps/encapsulates all interation with the reporting web service.
 * <br>Each operation accepts either user credentials or a security token.
 */
public class ReportingClient extends AbstractWSClient {
   
   /**
    * A package-visible constant; nothing in this class reads it.
    */
   static final String COPYRIGHT = "Copyright SPSS Inc. 2006";
   /**
    * Static and reassigned by every constructor, so it is shared across instances and stays null
    * until the first instance is constructed.
    */
   private static ERLogger logger;
   private static final String SLASH = "/";
   
   public ReportingClient(){
      logger = new ERLogger("ReportingClient.class");
   }

   /**
    * Retrieves the metadata associated with a report.
    * @param user The username to login with
    * @param password The password for the user
    * @param provider The provider for the user
    * @param locationtype The Content Repository Location of the report
    * @return A ReportMetadata object containing metadata associated with the report
    * @throws ERException
    */
   public ReportMetadata getReportingMetadata(String user, String password, String provider, LocationType locationtype) throws ERException {
      // Unlike the repository wrapper, this class builds the UserNameToken from a Credential
      // object.
      return getReportingMetadata(new UserNameToken(new Credential(user, password, provider)), locationtype);
   }
   
   /**
    * @see getReportingMetadata(String user, String password, String provider, LocationType locationtype)
    */
   public ReportMetadata getReportingMetadata(SecurityToken securityToken, LocationType locationtype) throws ERException{

      ReportMetadata reportMetadata = null;
      // Create the reporting stub
      Reporting reporting = getReportingService(securityToken);

      try{
         reportMetadata = reporting.getReportMetadata(locationtype);
         return reportMetadata;
      }
      catch (RemoteException e) {
         logger.logError(
            "RemoteException occurred in the method getReportMetadata()",
            e);
         throw new ERException("ERExtension.Ws.Remote.Exception.Error", e);
      }
   }
   
   /**
    * This method retrieves a list of prompt values and their corresponding display names 
    * for the given VariableName.
    * @see retrievePromptValues(SecurityToken securityToken,LocationType locationtype,DataSourceLogin[] dataSourceLogins,VariableName[] variableName)
    */
   public VariableValue[] retrievePromptValues(String user, String password, String provider, LocationType locationtype, DataSourceLogin[] dataSourceLogins, VariableName[] variableName) throws ERException {
      return retrievePromptValues(new UserNameToken(new Credential(user, password, provider)), locationtype, dataSourceLogins, variableName);
   }
   
   /**
    * This method retrieves a list of prompt values and their corresponding display names 
    * for the given VariableName.
    * @param securityToken
    * @param locationtype
    * @param dataSourceLogins
    * @param variableName
    * @return
    * @throws ERException
    */
   public VariableValue[] retrievePromptValues(SecurityToken securityToken, LocationType locationtype, DataSourceLogin[] dataSourceLogins, VariableName[] variableName) throws ERException{

      VariableValue[] variables = null;
      // Create the reporting stub
      Reporting reporting = getReportingService(securityToken);

      try{
         //call retrievePromptValues method 
         variables = reporting.retrievePromptValues(locationtype, variableName, dataSourceLogins); 
         return variables;
      }
      catch (RemoteException e) {
         logger.logError(
            "RemoteException occurred in the method retrievePromptValues()",
            e);
         throw new ERException("ERExtension.Ws.Remote.Exception.Error", e);
      }  
   }
   
   /**
    * This method retrieves a list of cascaded prompt values and their corresponding display 
    * names for the given cascading group and specified preceding prompt values.
    * @see retrieveCascadingPromptValues(SecurityToken securityToken,LocationType locationtype,DataSourceLogin[] dataSourceLogins,String cascadingGroupName,String[] precedingPromptValues)
    */
   public ValueDescription[] retrieveCascadingPromptValues(String user, String password, String provider, LocationType locationtype, DataSourceLogin[] dataSourceLogins, String cascadingGroupName, String[] precedingPromptValues) throws ERException {
      return retrieveCascadingPromptValues(new UserNameToken(new Credential(user, password, provider)), locationtype, dataSourceLogins, cascadingGroupName, precedingPromptValues);
   }
   
   /**
    * This method retrieves a list of cascaded prompt values and their corresponding display 
    * names for the given cascading group and specified preceding prompt values.
    * @param securityToken
    * @param locationtype
    * @param dataSourceLogins
    * @param cascadingGroupName
    * @param precedingPromptValues
    * @return
    * @throws ERException
    */
   public ValueDescription[] retrieveCascadingPromptValues(SecurityToken securityToken, LocationType locationtype, DataSourceLogin[] dataSourceLogins, String cascadingGroupName, String[] precedingPromptValues) throws ERException{
      ValueDescription[] variables = null;
      // Create the reporting stub
      Reporting reporting = getReportingService(securityToken);
      
      try{
         //call retrieveCascadingPromptValues method 
         variables = reporting.retrieveCascadingPromptValues(locationtype, cascadingGroupName, precedingPromptValues, dataSourceLogins);
         return variables;
      }
      catch (RemoteException e) {
         logger.logError(
            "RemoteException occurred in the method retrieveCascadingPromptValues()",
            e);
         throw new ERException("ERExtension.Ws.Remote.Exception.Error", e);
      }
   }
   
   /**
    * Validates the given data source logins against the report resource.
    * @see validateDataSource(SecurityToken securityToken,LocationType locationtype,DataSourceLogin[] dataSourceLogins)
    */
   public ValidateDataSourceResult[] validateDataSource(String user, String password, String provider, LocationType locationtype, DataSourceLogin[] dataSourceLogins) throws ERException {
      return validateDataSource(new UserNameToken(new Credential(user, password, provider)), locationtype, dataSourceLogins);
   }
   
   /**
    * Validates the given data source logins against the report resource.
    * @param securityToken
    * @param locationtype
    * @param dataSourceLogins
    * @return
    * @throws ERException
    */
   public ValidateDataSourceResult[] validateDataSource(SecurityToken securityToken, LocationType locationtype, DataSourceLogin[] dataSourceLogins) throws ERException{
      ValidateDataSourceResult[] validateDataSourceResults = null;
      // create the reporting stub
      Reporting reporting = getReportingService(securityToken);
      
      try{
         validateDataSourceResults = reporting.validateDataSource(locationtype, dataSourceLogins);
         return validateDataSourceResults;
      }
      catch (RemoteException e) {
         logger.logError(
            "RemoteException occurred in the method validateDataSource()",
            e);
         throw new ERException("ERExtension.Ws.Remote.Exception.Error", e);
      }
   }
   
   /**
    * This method retrieves the result of a report job.
    * @see retrieveJobResult(SecurityToken securityToken,String executionId,String nodeURIPrefix)
    */
   public JobResult retrieveJobResult(String user, String password, String provider, String executionId, String nodeURIPrefix) throws ERException {
      return retrieveJobResult(new UserNameToken(new Credential(user, password, provider)), executionId, nodeURIPrefix);
   }
   
   /**
    * This method retrieves the result of a report job.
    * @param securityToken
    * @param executionId
    * @param nodeURIPrefix
    * @return
    * @throws ERException
    */
   public JobResult retrieveJobResult(SecurityToken securityToken, String executionId, String nodeURIPrefix) throws ERException{

      JobResult jobResult = null;
      // Created the report stub
      Reporting reporting = getReportingService(securityToken,nodeURIPrefix);

      try{
         // call retrieveJobResult method 
         jobResult = reporting.retrieveJobResult(executionId);            
         return jobResult;
      }
      catch (RemoteException e) {
         logger.logError(
            "RemoteException occurred in the method retrieveJobResult()",
            e);
         throw new ERException("ERExtension.Ws.Remote.Exception.Error", e);
      }        
   }

   /**
    * Cancels a pending/running report job.
    * @param user The username to login with
    * @param password The password for the user
    * @param provider The provider for the user
    * @param executionId a jobID
    * @param nodeURIPrefix node uri
    * @throws ERException
    */
   public void cancelJob(String user, String password, String provider, String executionId, String nodeURIPrefix) throws ERException {
      cancelJob(new UserNameToken(new Credential(user, password, provider)), executionId, nodeURIPrefix);
   }
   
   /**
    * Cancels a pending/running report job.
    * @param securityToken a valid security token
    * @param executionId a jobID
    * @param nodeURIPrefix node uri
    * @throws ERException
    */
   public void cancelJob(SecurityToken securityToken, String executionId, String nodeURIPrefix) throws ERException{
      // Created the stub
      Reporting reporting = getReportingService(securityToken,nodeURIPrefix);
      try{
         // This returns nothing; success is only the absence of a RemoteException.
         reporting.cancelJob(executionId);
      }
      catch (RemoteException e) {
         logger.logError(
            "RemoteException occurred in the method cancelJob()",
            e);
         throw new ERException("ERExtension.Ws.Remote.Exception.Error", e);
      }
   }
   /**
    * This method issues a render job request and returns a job id and initial status.
    * @see renderJob(SecurityToken securityToken,RenderSpecification renderSpecification,String nodeURIPrefix)
    */
   public RunJobResult renderJob(String user, String password, String provider, RenderSpecification renderSpecification, String nodeURIPrefix) throws ERException {
      return renderJob(new UserNameToken(new Credential(user, password, provider)), renderSpecification, nodeURIPrefix);
   }
   
   /**
    * This method issues a render job request and returns a job id and initial status.
    * @param securityToken
    * @param renderSpecification
    * @param nodeURIPrefix
    * @return A RunJobResult object containing a job ID and the initial job status
    * @throws ERException
    */
   
   public RunJobResult renderJob(SecurityToken securityToken, RenderSpecification renderSpecification, String nodeURIPrefix) throws ERException{
      // Create the stub
      Reporting reporting = getReportingService(securityToken,nodeURIPrefix);
      try{
         RunJobResult reportResults = reporting.runJob(renderSpecification);
         return reportResults;
      }
      catch (RemoteException e) {
         logger.logError(
            "RemoteException occurred in the method renderJob()",
            e);
         throw new ERException("ERExtension.Ws.Remote.Exception.Error", e);
      }
   }
   
   /**
    * Runs the renderSync API using the supplied userid, password, and security
    * provider and returns the InputStream of rendered output
    * 
    * @see renderSync(SecurityToken securityToken,RenderSpecification renderSpecification)
    */
   public InputStream renderSync(String user, String password, String provider, RenderSpecification renderSpecification) throws ERException {
      return renderSync(new UserNameToken(new Credential(user, password, provider)), renderSpecification);
   }
   
   /**
    * Runs the renderSync API and returns the InputStream of rendered output
    * 
    * @param securityToken security token to use
    * @param renderSpecification the render specification
    * @return the InputStream of the rendered output
    * @throws ERException
    */
   public InputStream renderSync(SecurityToken securityToken, RenderSpecification renderSpecification) throws ERException{
      RenderedResult renderedResult = null;
      InputStream resultStream = null;
      // Create the stub
      Reporting reporting = getReportingService(securityToken);
      
      try{
         // The rendered output comes back as a SOAP attachment, so it must be read from this same
         // stub before it is reused.
         renderedResult = reporting.renderSync(renderSpecification);
         // Getting the locations of the rendered report output
         LocationType [] resultLocations = renderedResult.getResultLocations();
         if(resultLocations != null && resultLocations.length > 0){
            // Only the first location is used, and it is cast to AttachmentLocation; any other
            // LocationType subtype would throw ClassCastException, which is not caught here.
            AttachmentLocation resultLocation = (AttachmentLocation)resultLocations[0];
            if(resultLocation != null){
               resultStream = getAttachment(resultLocation, reporting);
            }
         }
      }
      catch (RemoteException e) {
         // The log text names getReportingMetadata even though this is renderSync.
         logger.logError(
            "RemoteException occurred in the method getReportingMetadata()",
            e);
         throw new ERException("ER.Ws.Remote.Exception.Error", e);
      }
      catch (SOAPException e) {
         // SOAP and IO failures while reading the attachment are rethrown, so a failure is not
         // taken for an empty output.
         logger.logError("Exception occurred while rendering the report ", e);
         throw new ERException("ERExtension.Ws.Remote.Exception.Error", e);
      }
      catch (IOException e){
         logger.logError("Exception occurred while rendering the report ", e);
         throw new ERException("ERExtension.Ws.Remote.Exception.Error", e);
      }
      // The result is null when no location or matching attachment exists.
      return resultStream;
   }
   
   /**
    * Runs the renderSync API using the supplied userid, password, security provider
    * and output type and returns the InputStream and output type of rendered output
    * 
    * @param user Username to use
    * @param password Password for the user
    * @param provider Security provider for the user
    * @param renderSpecification Render specification used to generate the report
    * @param outputType Format in which to generate the report
    * @return an array holding the output type and the InputStream of the rendered output
    * @throws ERException
    */  
   public Object[] renderSync(String user, String password, String provider, RenderSpecification renderSpecification, String outputType) throws ERException {
      return renderSync(new UserNameToken(new Credential(user, password, provider)), renderSpecification, outputType);
   }
   
   
   /**
    * Runs the renderSync API and returns the InputStream and output type of rendered output
    * 
    * @param securityToken security token to use
    * @param renderSpecification the render specification
    * @param outputType Format in which to generate the report
    * @return an array holding the output type and the InputStream of the rendered output
    * @throws ERException
    */
   public Object[] renderSync(SecurityToken securityToken, RenderSpecification renderSpecification, String outputType) throws ERException{
      RenderedResult renderedResult = null;
      InputStream resultStream = null;
      // Create the stub
      Reporting reporting = getReportingService(securityToken);
      String tempOutputType = null;
      
      try{
         // This follows the same flow as the stream-only renderSync, and the MIME type is also
         // captured from the attachment location.
         renderedResult = reporting.renderSync(renderSpecification);
         // Getting the locations of the rendered report output
         LocationType [] resultLocations = renderedResult.getResultLocations();
         if(resultLocations != null && resultLocations.length > 0){
            AttachmentLocation resultLocation = (AttachmentLocation)resultLocations[0];
            if(resultLocation != null){
               resultStream = getAttachment(resultLocation, reporting);
               tempOutputType = resultLocation.getMimeType();
            }
         }
      }
      catch (RemoteException e) {
         logger.logError(
            "RemoteException occurred in the method getReportingMetadata()",
            e);
         throw new ERException("ER.Ws.Remote.Exception.Error", e);
      }
      catch (SOAPException e) {
         logger.logError("Exception occurred while rendering the report ", e);
         throw new ERException("ERExtension.Ws.Remote.Exception.Error", e);
      }
      catch (IOException e){
         logger.logError("Exception occurred while rendering the report ", e);
         throw new ERException("ERExtension.Ws.Remote.Exception.Error", e);
      }
      
      // The caller's outputType is kept as a fallback and replaced only by a non-empty MIME type
      // reported by the service. For example, passing "pdf" with a reported type of
      // "application/pdf" returns "application/pdf".
      if (tempOutputType != null && tempOutputType.length() > 0) {
         outputType = tempOutputType;
      }
      
      // Element 0 is the output type as a String, and element 1 is the InputStream, which may be
      // null.
      return new Object[] {outputType, resultStream};
   }

   /**
    * Method to Retrieve the attachment from the output stream
    * 
    * @param location
    * @param reporting
    * @return
    * @throws SOAPException
    * @throws IOException
    */
   private InputStream getAttachment(AttachmentLocation location, Reporting reporting) throws SOAPException, IOException{
      InputStream stream = null;
      // Only the path part of the href is compared with the attachment content ids; the scheme and
      // any query are ignored.
      String attachmentLocation = location.getHref().getPath();
      Object[] attachments = ((Stub)reporting).getAttachments();
      // A null attachment array returns null; an array with no match also returns null.
      if(attachments != null){
         AttachmentPart foundAttachemnt = null;
         for(int i = 0; i < attachments.length; i++){
            AttachmentPart attachment = (AttachmentPart)attachments[i];
            if(attachment.getContentId().equals(attachmentLocation)){
               foundAttachemnt = attachment;
               break;
            }
         }
         if(foundAttachemnt != null){
            DataHandler dh = foundAttachemnt.getDataHandler();
            // The data handler's stream is returned directly without copying, so the caller reads
            // it straight from the attachment.
            stream = dh.getInputStream();
         }   
         return stream;   
      }
      return stream;
   }
   /**
    * This method creates the reporting services object
    * @param user is the username to login with
    * @param password is the password to login with
    * @param provider is the provider id to log on
    * @return Reporting object
    * @throws ERException
    */
   public Reporting getReportingService(String user, String password, String provider) throws ERException {
      return getReportingService(new UserNameToken(new Credential(user, password, provider)));
   }
      
   public Reporting getReportingService(SecurityToken securityToken) throws ERException{
      Reporting service = null;
      try{
         //Create reporting client for getting remote WSDL 
         URL reportingUrl =  createURLForWebservice("reportservice/reportservice");
   
         //get the service with this URL, since we could not use default service
         ReportingServiceLocator locator = new ReportingServiceLocator();
         // No accept-language header is set on reporting stubs, unlike the repository stubs.
         service = locator.getReporting(reportingUrl);
      }
      catch (ServiceException e) {
         logger.logError(
            "ServiceException occurred in the methodgetReportingService()",
            e);
         // A MalformedURLException from createURLForWebservice is not caught here and must be
         // declared unchecked or wrapped there. This method declares only ERException.
         throw new ERException("ERExtension.Ws.Service.Exception.Error", e);
      }
      
      // update the service with security tokens
      securityToken.updateServiceSecurity(service);
      return service;
   }
   
   /**
    * This method creates the reporting services object and a specific nodeURI
    * 
    * @param user is the username to login with
    * @param password is the password to login with
    * @param provider is the provider id to log on
    * @param nodeURIPrefix node uri
    * @return Reporting object
    * @throws ERException
    */
   public Reporting getReportingService(String user, String password, String provider, String nodeURIPrefix) throws ERException {
      return getReportingService(new UserNameToken(new Credential(user, password, provider)), nodeURIPrefix);
   }
   
   public Reporting getReportingService(SecurityToken securityToken, String nodeURIPrefix) throws ERException {
      Reporting service = null;
      try {
         //Create reporting client for getting remote WSDL 
         URL reportingUrl =  createURLForWebservice("reportservice/reportservice");
         // The node prefix rewrites the base report service URL, so job operations reach the
         // chosen node.
         reportingUrl = ERUtil.changeURL(reportingUrl, nodeURIPrefix);
         
         //get the service with this URL, since we could not use default service
         ReportingServiceLocator locator = new ReportingServiceLocator();
         service = locator.getReporting(reportingUrl);
      }
      catch (ServiceException e) {
         logger.logError(
            "ServiceException occurred in the methodgetReportingService()",
            e);
         throw new ERException("ERExtension.Ws.Service.Exception.Error", e);
      } catch (MalformedURLException e) {
         // The logged text says ServiceException, but this branch handles a malformed URL produced
         // by the rewrite.
         logger.logError(
                 "ServiceException occurred in the methodgetReportingService()",
                 e);
         throw new ERException("ERExtension.Ws.Service.Exception.Error", e);
      }
      
      // update the service with security tokens
      securityToken.updateServiceSecurity(service);
      return service;
   }
}
