package com.qualara.er.extension.ws;

import com.qualara.er.exception.ERException;
import com.qualara.er.util.ERLogger;
import com.qualara.repository.ContentRepository;
import com.qualara.repository.ContentRepositoryURI;
import com.qualara.repository.RepositoryDatabaseException;
import com.qualara.repository.RepositoryException;
import com.qualara.repository.ResourceAuthorizationException;
import com.qualara.repository.ResourceNotFoundException;
import com.qualara.repository.schema.File;
import com.qualara.repository.schema.IdentificationSpecifier;
import com.qualara.repository.schema.ResourceID;
import com.qualara.repository.schema.ResourceSpecifier;
import com.qualara.repository.schema.types.DeliveryType;
import com.qualara.repository.ws.axis.ContentRepositoryService;
import com.qualara.repository.ws.axis.ContentRepositoryServiceLocator;
import com.qualara.repository.ws.axis.ContentRepositoryURIServiceLocator;
import com.qualara.security.token.SecurityToken;
import com.qualara.security.token.UserNameToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.rmi.RemoteException;

import javax.activation.DataHandler;
import javax.xml.rpc.ServiceException;

import org.apache.axis.attachments.AttachmentPart;
import org.apache.axis.client.Stub;

/**
 * This class is wrapper class which encapsulate interaction between the
 * ContentRepository webserivce using axis library.
 */
public class ContentRepositoryWSClientWrapper extends AbstractWSClient {

   /**
    * Static and reassigned by every constructor, so all instances share whichever logger was
    * created last; it stays null until one instance has been constructed, and any static use
    * before that would fail.
    */
   private static ERLogger logger = null;

   /**
    * Ctor
    */
   public ContentRepositoryWSClientWrapper() {
      // The logger name is the literal string "ContentRepositoryWSClientWrapper.class", not a
      // class object, so the category is exactly that text.
      logger = new ERLogger("ContentRepositoryWSClientWrapper.class");
      // This sets a JVM-wide system property, so constructing this wrapper changes the SAX parser
      // for the whole process, not just for this client.
      System.setProperty("org.xml.sax.parser",
         "org.apache.xerces.parsers.SAXParser");
   }

   /** function that takes a resourceID and returns a resourcespecifier object*/
   /**
    * This is a convenience method for retrieving a particular resource by its SPSS resourceID.
    * @param userId
    * @param password
    * @param providerId
    * @param resourceId  CRS resourcerID
    * @return ResourceSpecifier object
    * @throws ERException
    */
   public ResourceSpecifier getResourceByResourceId(String userId, String password,
      String providerId, ResourceID resourceId) throws ERException {
      
      // The credentials are wrapped in a UserNameToken and passed to the token overload, so both
      // entry points share one lookup and one error mapping.
      return getResourceByResourceId(new UserNameToken(userId, password, providerId), resourceId);

   }
   
   
   /**
    * This is a convenience method for retrieving a particular resource by its SPSS resourceID.
    * @param securityToken security token used to access the repository
    * @param resourceId  CRS resourcerID
    * @return ResourceSpecifier object
    * @throws ERException 
    */
   public ResourceSpecifier getResourceByResourceId(SecurityToken securityToken, ResourceID resourceId) throws ERException{
      ResourceSpecifier resourcespec = null;
      IdentificationSpecifier spec;
      try {

         //Get content repository instance
         // A new stub is built for every call, so no session or attachment state carries over
         // between lookups.
         ContentRepository repository = getContentRepository(securityToken);

         spec = new IdentificationSpecifier();
         spec.setIdentifier(resourceId);
         // The catch order below matters: the specific repository exceptions must come before
         // RepositoryException, and RemoteException comes last. Each one is logged and rewrapped
         // with its own message key.
         resourcespec = repository.getResource(spec);
         return resourcespec;
      }
      catch (MalformedURLException e) {
         logger.logError(
            "MalformedURLException occurred in the method getResourceByResourceId()",
            e);
         throw new ERException("ER.Ws.MalformedURL.Error", e);
      }
      catch (ServiceException e) {
         logger.logError(
            "ServiceException occurred in the methodgetResourceByResourceId()",
            e);
         throw new ERException("ER.Ws.Service.Exception.Error", e);
      }
      catch (ResourceNotFoundException e) {
         logger.logError(
            "ResourceNotFoundException occurred in the method getResourceByResourceId()",
            e);
         throw new ERException("ER.Ws.ResourceNotFound.Exception.Error", e);
      }
      catch (RepositoryDatabaseException e) {
         logger.logError(
            "RepositoryDatabaseException occurred in the method getResourceByResourceId()",
            e);
         throw new ERException("ER.Ws.RepositoryDatabase.Exception.Error", e);
      }
      catch (ResourceAuthorizationException e) {
         logger.logError(
            "ResourceAuthorizationException occurred in the method getResourceByResourceId()",
            e);
         throw new ERException("ER.Ws.ResourceAuthorization.Exception.Error",
            e);
      }
      catch (RepositoryException e) {
         logger.logError(
            "RepositoryException occurred in the method getResourceByResourceId()",
            e);
         throw new ERException("ER.Ws.Repository.Exception.Error", e);
      }
      catch (RemoteException e) {
         logger.logError(
            "RemoteException occurred in the method getResourceByResourceId()",
            e);
         throw new ERException("ER.Ws.Remote.Exception.Error", e);
      }
   }

   /**
    * This is a convenience method for creating a ContentRepository client for the given user.
    * @param userId
    * @param password
    * @param providerId
    * @return
    * @throws MalformedURLException
     * @throws ServiceException
     * @throws ERException
    */
   public ContentRepository getContentRepository(String userId, String password,
      String providerId) throws MalformedURLException, ServiceException, ERException {

      return getContentRepository(new UserNameToken(userId, password, providerId));

   }
   
   
   
   /**
    * Each call builds a fresh stub on the ContentRepository endpoint and applies the token's
    * security to it. The accept-language header is then set so server messages use the client's
    * language. The stub is cast to the Axis Stub to set that header, so the locator must return an
    * Axis stub.
    */
   public ContentRepository getContentRepository(SecurityToken securityToken) throws MalformedURLException, ServiceException, ERException {
      ContentRepository repository = null;
      
      //Create contentrepository client for getting remote WSDL 
      URL crUrl = createURLForWebservice("repository/ContentRepository");

      //get the service with this URL, since we could not use default service
      ContentRepositoryService cRService = new ContentRepositoryServiceLocator();
      repository = cRService.getContentRepository(crUrl);
      
      // update the service with security tokens
      securityToken.updateServiceSecurity(repository);
      ((Stub)repository).setHeader("http://xml.qualara.com/ws/headers", "client-accept-language", this.getAcceptLanguage());
      return repository;
   }
   

   /** Class that holds the filestream and the document name*/
   /**
    * This class the encapsulates the file stream and resource name corresponding to the resourse.
    */
   public class ResourceInfo {
      /**
       * A plain holder for the stream and name; it is mutable through its setters, and either
       * field may be null.
       */
      private InputStream fileInputStream;
      private String resourceName;

      /**
       * Ctor
       * @param resourceName
       * @param fileInputStream
       */
      public ResourceInfo(String resourceName, InputStream fileInputStream) {
         this.fileInputStream = fileInputStream;
         this.resourceName = resourceName;

      }

      /**
       * Returns the file input stream
       * @return fileInputStream
       */
      public InputStream getFileInputStream() {
         return fileInputStream;
      }

      /**
       * Sets the file input stream
       * @param fileInputStream
       */
      public void setFileInputStream(InputStream fileInputStream) {
         this.fileInputStream = fileInputStream;
      }
      /**
       * Return the file name
       * @return
       */
      public String getResourceName() {
         return resourceName;
      }
      
      
      /**
       * Sets the file name
       * @param resourceName
       */
      public void setResourceName(String resourceName) {
         this.resourceName = resourceName;
      }

   }

   /** gets the resource from repository given a resourceId*/
   /**
    * Utility method that abstracts logging on, retrives resource stream
    * and associated resource names for the corresponding resources id
    * @param userId
    * @param password
    * @param providerId
    * @param resourceId
    * @param versionMarker
    * @return ResourceInfo DTO which encapsulates InputStream and resourceName
    */
   public ResourceInfo getFile(String userId, String password, String providerId, String resourceId, String versionMarker) {
      // The UserNameToken overload delegates here, so the attachment handling lives in one place.
      return getFile(new UserNameToken(userId, password, providerId), resourceId, versionMarker);
   }
      
  /**
   * Any failure, checked or not, is logged and rethrown as RuntimeException, so callers of this
   * method get no ERException.
   */
  public ResourceInfo getFile(SecurityToken securityToken, String resourceId, String versionMarker) {

      InputStream stream = null;
      String name = null;

      try {

         // The URI variant of the repository is used because the file is fetched by a path string
         // and its content arrives as a SOAP attachment on this stub.
         ContentRepositoryURI repository = getContentRepositoryURI(securityToken);
         ResourceSpecifier filespecifier = getResourceFolderbyPath(repository, resourceId, versionMarker);

         File outputFile = (File)filespecifier.getResource();
         // Only the first attachment reference of the binary content is used, and its href is
         // matched against the attachment content ids below.
         String attachmentRef = outputFile.getBinaryContent().getAttachment(0).getHref();
         // The attachments are read from the stub after the call, so this must run on the same
         // stub instance that performed getFile.
         Object[] attachments = ((Stub)repository).getAttachments();
         if(attachments.length != 0 ){
            AttachmentPart matchingPart = null;

            for(int i = 0; i < attachments.length; i++){
               AttachmentPart attachment = (AttachmentPart)attachments[i];
               if(attachment.getContentId().equals(attachmentRef)){
                  matchingPart = attachment;
                  break;
               }
            }
            // When no attachment matches, the stream stays null while the name is still returned,
            // so callers must handle a null stream.
            if(matchingPart!=null){
               DataHandler dh = matchingPart.getDataHandler();
               InputStream dhStream = dh.getInputStream();
               // The whole attachment is copied, read after read until its end, whatever
               // available() reports; the data handler's stream is closed after.
               ByteArrayOutputStream tempBytes = new ByteArrayOutputStream();
               try {
                  byte[] buffer = new byte[4096];
                  for (int n = dhStream.read(buffer); n != -1; n = dhStream.read(buffer)) {
                     tempBytes.write(buffer, 0, n);
                  }
               } finally {
                  dhStream.close();
               }
               stream = new ByteArrayInputStream(tempBytes.toByteArray());
            }
         }
         // The title comes from the resource returned by getFile, so it is set even when no
         // attachment was found.
         name = filespecifier.getResource().getTitle().getValue();
         return new ResourceInfo(name, stream);
      }
      catch (Exception ex) {
         logger.logError(null, ex);
         throw new RuntimeException(ex);
      }
   }

   /**
    * Retrive Resource stream from repository, given its resourceId and version
    * @param repository
    * @param resourceId
    * @param versionMarker
    * @return
    */
   private ResourceSpecifier getResourceFolderbyPath(
      ContentRepositoryURI repository,
      String resourceId,
      String versionMarker)
      throws ERException {
      String uri = getPath(resourceId, versionMarker);
      logger.logInfo("Path of the resource is: "+ uri);
      
      return getResourceFolderbyPath(repository, uri);
   }
   
   /*
    * Builds the repository URI for the resource id, with the version marker as fragment.
    */
   private String getPath(String resourceId, String versionMarker) throws ERException {
      String resourceUri = null;
      // The protocol string has three slashes, so the authority is empty and the resource is
      // addressed only by the id query.
      String _protocol = "spsscr:///";
      resourceUri = _protocol + "?id=" + resourceId;
      String fragment = isEmpty(versionMarker) ? null : versionMarker;
      try {
		// The three-argument URI constructor quotes illegal characters in the scheme-specific part
		// and the fragment. toASCIIString then percent-encodes non-ASCII characters, so ids and
		// markers with spaces or accents still form a valid URI.
		URI uri = new URI(null, resourceUri, fragment);
		return uri.toASCIIString();
      } catch (URISyntaxException e) {
		// The message key here uses the "ERExtension" prefix, unlike the "ER." keys used elsewhere
		// in this class.
		throw new ERException("ERExtension.Ws.MalformedURL.Error",e);
      }
   }
   
   /**
    * A string counts as empty when it is null or contains only whitespace.
    */
   private boolean isEmpty(String str){   	   
	   return str == null || "".equals(str.trim());
   }
   private ResourceSpecifier getResourceFolderbyPath(
      ContentRepositoryURI repository,
      String uri)
      throws ERException {
      ResourceSpecifier resourcespec = null;

      try {
         // Requesting MIME delivery makes the binary content arrive as an attachment on the stub
         // instead of inline, which is what getFile depends on.
         resourcespec = repository.getFile(uri, DeliveryType.MIME, null, null);
         return resourcespec;
      }
      catch (ResourceNotFoundException e) {
         // Only the cause is logged here, which may be null; the full exception is still kept in
         // the rethrown ERException.
         logger.logError(
            "ResourceNotFoundException occurred in SPSSClient#getResourceFolderbyPath method",
            e.getCause());
         throw new ERException("ER.Ws.ResourceNotFound.Exception.Error", e);
      }
      catch (RemoteException re) {
         logger.logError(
            "RemoteException occurred in SPSSClient#getResourceFolderbyPath method",
            re.getCause());
         throw new ERException("ER.Ws.Remote.Exception.Error", re);
      }
   }

   /**
    * This is a convenience method for creating a ContentRepositoryURI client for the given user.
    * @param userId
    * @param password
    * @param providerId
    * @return
    * @throws MalformedURLException
    * @throws ServiceException
    * @throws ERException
    */  

   public ContentRepositoryURI getContentRepositoryURI(String userId,
      String password, String providerId) throws MalformedURLException, ServiceException, ERException {
      return getContentRepositoryURI(new UserNameToken(userId, password, providerId));
   }
   
   /**
    * This mirrors getContentRepository but points at the ContentRepositoryURI endpoint, with the
    * same security and language header setup.
    */
   public ContentRepositoryURI getContentRepositoryURI(
         SecurityToken securityToken) throws MalformedURLException,
         ServiceException, ERException {
      ContentRepositoryURI repository = null;

      //Create contentrepository URI client for getting remote WSDL 
      URL crUrl =  createURLForWebservice("repository/ContentRepositoryURI");

      //get the service with this URL, since we could not use default service
      ContentRepositoryURIServiceLocator cRService = new ContentRepositoryURIServiceLocator();
      repository = cRService.getContentRepositoryURI(crUrl);
      
      // update the service with security tokens
      securityToken.updateServiceSecurity(repository);
      ((Stub)repository).setHeader("http://xml.qualara.com/ws/headers", "client-accept-language", this.getAcceptLanguage());
      return repository;
   }

}
