/*
 * Builds and sends SOAP requests to the reporting web service's getReportMetadata operation
 * through Apache Axis. A static block describes that operation once for the class. Each request
 * goes through createCallForReportingWS, which first calls initialize() to refill the parallel
 * vectors of schema classes, QNames and serializer factories. It then builds a fresh Call with the
 * operation, SOAP 1.1 settings, security token and endpoint, and registers those type mappings on
 * it. The public getReportMetadata methods wrap this: they turn plain credentials into a token
 * when needed, pass the report location as the only argument to invoke, and rethrow Axis
 * ServiceException and RemoteException failures as ERException with a message key.
 */
package com.qualara.er.extension.ws;

import com.qualara.er.exception.ERException;
import com.qualara.er.util.ERLogger;
import com.qualara.reporting.ws.schema.LocationType;
import com.qualara.security.token.SecurityToken;
import com.qualara.security.token.UserNameToken;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.Message;
import org.apache.axis.client.Call;

/**
 * Relies on AbstractWSClient for i_service, the four cached vectors, createURLForWebservice and
 * invoke; this class fills those vectors and drives the call.
 */
public class ReportingWSClient extends AbstractWSClient {


    private static ERLogger logger = new ERLogger("ReportingWSClient.class");

    // This will be required to store the OperationsDescription for the operations performed by the reporting webservice
    static org.apache.axis.description.OperationDesc [] _operations;
   
    /**
     * Starts true for each instance and gates type mapping registration in
     * createCallForReportingWS. It is private and nothing in this class assigns it, so every Call
     * built by this client gets the full set of mappings.
     */
    private boolean i_firstCall = true;

    static {

        // Room is made for three operation descriptions, but only index 0 is assigned, and
        // createCallForReportingWS reads only that index.
        _operations = new org.apache.axis.description.OperationDesc[3];
        
        // Must run after the array is allocated, because initOperationDesc1 stores into
        // _operations[0].
        initOperationDesc1();


    }


    /**
     * Describes getReportMetadata for Axis: one input parameter reportLocation of schema type
     * locationType bound to LocationType, and a reportMetadata result bound to ReportMetadata.
     */
    private static void initOperationDesc1(){
    	
    	org.apache.axis.description.OperationDesc oper;
        org.apache.axis.description.ParameterDesc param;
       
        oper = new org.apache.axis.description.OperationDesc();
        oper.setName("getReportMetadata");
        // The two trailing false values keep the parameter in the SOAP body rather than in a
        // request or response header.
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("http://qualara.com/reporting/ws/schema", "reportLocation"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://qualara.com/reporting/ws/schema", "locationType"), com.qualara.reporting.ws.schema.LocationType.class, false, false);
        oper.addParameter(param);
        // The return type QName matches the one initialize() registers for ReportMetadata, which
        // is how the response element finds its bean deserializer.
        oper.setReturnType(new javax.xml.namespace.QName("http://qualara.com/reporting/ws/schema", "reportMetadata"));
        oper.setReturnClass(com.qualara.reporting.ws.schema.ReportMetadata.class);
        oper.setReturnQName(new javax.xml.namespace.QName("http://qualara.com/reporting/ws/schema", "reportMetadata"));
        // Wrapped literal style sends the parameters as child elements of a wrapper element named
        // by the operation QName set on the Call.
        oper.setStyle(org.apache.axis.constants.Style.WRAPPED);
        oper.setUse(org.apache.axis.constants.Use.LITERAL);
        _operations[0] = oper;
    }


    /**
     * Creates the Axis Service that every Call from this client is built from; initialize()
     * creates one again only if it has become null.
     */
    public ReportingWSClient(){
        i_service = new org.apache.axis.client.Service();
    }

    // This method will return the Call object that will be used to invoke the webservice operation
    private Call createCallForReportingWS(SecurityToken securityToken) throws ERException {
    	
    	// Stays null only if an exception escapes, so a normal return always hands back a fully
    	// configured Call.
    	Call call = null;
    	try{
    		// Runs on every request, so the vectors are rebuilt from scratch and always hold the
    		// same 36 entries when the registration loop below reads them.
    		initialize();	
    		// Each request gets a new Call from the shared Service, so per-request settings such
    		// as the token and endpoint do not carry over between requests.
    		call = (org.apache.axis.client.Call) i_service.createCall();
    		// Supplies the parameter and return descriptions from the static block; without it
    		// Axis would not know how to bind reportLocation or the result.
    		call.setOperation(_operations[0]);
    		call.setUseSOAPAction(true);
    		// Sent as the SOAPAction HTTP header because setUseSOAPAction(true) is on.
    		call.setSOAPActionURI("http://qualara.com/reporting/ws/getReportMetadata");
    		call.setEncodingStyle(null);
    		// Leaves xsi:type attributes out of the message, as literal use expects.
    		call.setProperty(org.apache.axis.client.Call.SEND_TYPE_ATTR, Boolean.FALSE);
    		// With multi-refs off, an object reached twice is written inline both times instead of
    		// as an href to a shared element.
    		call.setProperty(org.apache.axis.AxisEngine.PROP_DOMULTIREFS, Boolean.FALSE);
    		call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
    		// Names the wrapper element in the schema namespace that carries the wrapped
    		// parameters.
    		call.setOperationName(new javax.xml.namespace.QName("http://qualara.com/reporting/ws/schema", "getReportMetadata"));
    		// The token writes its credentials into the Call before sending. A null token throws
    		// NullPointerException here, and it is not caught below.
    		securityToken.updateServiceSecurity(call);
    		
    		// The endpoint is built by the parent from this relative service path.
    		URL reportingUrl = createURLForWebservice("reportservice/reportservice");
    		call.setTargetEndpointAddress(reportingUrl);
           
            // The lock is on this client, as in initialize(), so two threads cannot register type
            // mappings from this instance at the same time nor refill the vectors meanwhile. Each
            // request has its own Call.
            synchronized (this) {
                if (i_firstCall) {
                	
                	call.setEncodingStyle(null);
                    // The four vectors are parallel and indexed together, so they must stay equal
                    // in length and order. For example, index 0 is AttachmentLocation with QName
                    // attachmentLocation and the bean factories, and index 34 is PermissionType
                    // with the enum factories.
                    for (int i = 0; i < i_cachedSerFactories.size(); ++i) {
                        Class cls = i_cachedSerClasses.get(i);
                        javax.xml.namespace.QName qName = i_cachedSerQNames.get(i);
                        java.lang.Object x = i_cachedSerFactories.get(i);
                        // Entries may be factory classes or factory instances. Every entry
                        // initialize() adds is a Class, so the first branch handles all of them
                        // here.
                        if (x instanceof Class) {
                            java.lang.Class sf = (java.lang.Class)
                                 i_cachedSerFactories.get(i);
                            java.lang.Class df = (java.lang.Class)
                                 i_cachedDeserFactories.get(i);
                            call.registerTypeMapping(cls, qName, sf, df, false);
                        }
                        else if (x instanceof javax.xml.rpc.encoding.SerializerFactory) {
                           // The JAX-RPC SerializerFactory check selects this branch, but the cast
                           // is to the Axis factory types, so an instance that is not an Axis
                           // factory would throw ClassCastException.
                           org.apache.axis.encoding.SerializerFactory sf = (org.apache.axis.encoding.SerializerFactory)
                                 i_cachedSerFactories.get(i);
                            org.apache.axis.encoding.DeserializerFactory df = (org.apache.axis.encoding.DeserializerFactory)
                                 i_cachedDeserFactories.get(i);
                            call.registerTypeMapping(cls, qName, sf, df, false);
                        }
                    } 
                }
            }  		
    	} catch (ServiceException se) {
    		// Covers failures from createCall and the other Service calls in the try block; the
    		// cause is kept inside the ERException.
    		logger.logError("ServiceException occurred while creating the call for Reporting Webservice", se);    		  		
    		throw new ERException("ER.Ws.Service.Exception.Error", se);
    	}    	
    	return call;    	
    }
    
    /**
     * Synchronized, so no thread sees the vectors half rebuilt. It swaps in four new empty vectors
     * and then appends 36 mappings in a fixed order, so calling it twice still leaves 36 entries,
     * not 72.
     */
    @Override
    public synchronized void initialize() {
        i_cachedSerClasses = new Vector<Class>();
        i_cachedSerQNames = new Vector<QName>();
        i_cachedSerFactories = new Vector<Object>();
        i_cachedDeserFactories = new Vector<Object>();
        
        if (i_service == null)
        	i_service = new org.apache.axis.client.Service();
        
        // Selects which version of Axis's default type mappings the Service uses alongside the
        // custom ones registered below.
        i_service.setTypeMappingVersion("1.2");
        
        // These are factory classes, not instances, so the loop in createCallForReportingWS takes
        // its Class branch for every mapping.
        java.lang.Class beansf = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
        java.lang.Class beandf = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
        java.lang.Class enumsf = org.apache.axis.encoding.ser.EnumSerializerFactory.class;
        java.lang.Class enumdf = org.apache.axis.encoding.ser.EnumDeserializerFactory.class;
        
        // Each block appends one value to each of the four vectors, so the class, QName and both
        // factories for one type always share the same index.
        javax.xml.namespace.QName qName = new javax.xml.namespace.QName("http://qualara.com/reporting/ws/schema", "attachmentLocation");
        i_cachedSerQNames.add(qName);
        java.lang.Class cls = com.qualara.reporting.ws.schema.AttachmentLocation.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        
        qName = new javax.xml.namespace.QName("http://qualara.com/reporting/ws/schema", "attachmentOutput");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.reporting.ws.schema.AttachmentOutput.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);

        qName = new javax.xml.namespace.QName("http://qualara.com/reporting/ws/schema", "betweenVariableGroup");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.reporting.ws.schema.BetweenVariableGroup.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);

        qName = new javax.xml.namespace.QName("http://qualara.com/reporting/ws/schema", "cascadingVariableGroup");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.reporting.ws.schema.CascadingVariableGroup.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);

        qName = new javax.xml.namespace.QName("http://qualara.com/reporting/ws/schema", "credential");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.reporting.ws.schema.Credential.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);

        qName = new javax.xml.namespace.QName("http://qualara.com/reporting/ws/schema", "dataSource");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.reporting.ws.schema.DataSource.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);

        qName = new javax.xml.namespace.QName("http://qualara.com/reporting/ws/schema", "dataSourceLogin");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.reporting.ws.schema.DataSourceLogin.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);

        qName = new javax.xml.namespace.QName("http://qualara.com/reporting/ws/schema", "defaultVariableGroup");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.reporting.ws.schema.DefaultVariableGroup.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);

        qName = new javax.xml.namespace.QName("http://qualara.com/reporting/ws/schema", "embeddedLocation");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.reporting.ws.schema.EmbeddedLocation.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);

        qName = new javax.xml.namespace.QName("http://qualara.com/reporting/ws/schema", "embeddedOutput");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.reporting.ws.schema.EmbeddedOutput.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);

        qName = new javax.xml.namespace.QName("http://qualara.com/reporting/ws/schema", "jobResult");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.reporting.ws.schema.JobResult.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);

        // Needed so the reportLocation argument, a LocationType, can be serialized as schema type
        // locationType.
        qName = new javax.xml.namespace.QName("http://qualara.com/reporting/ws/schema", "locationType");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.reporting.ws.schema.LocationType.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);

        qName = new javax.xml.namespace.QName("http://qualara.com/reporting/ws/schema", "outputSpecification");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.reporting.ws.schema.OutputSpecification.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);

        qName = new javax.xml.namespace.QName("http://qualara.com/reporting/ws/schema", "outputType");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.reporting.ws.schema.OutputType.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);

        qName = new javax.xml.namespace.QName("http://qualara.com/reporting/ws/schema", "promptProperties");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.reporting.ws.schema.PromptProperties.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);

        qName = new javax.xml.namespace.QName("http://qualara.com/reporting/ws/schema", "property");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.reporting.ws.schema.Property.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);

        qName = new javax.xml.namespace.QName("http://qualara.com/reporting/ws/schema", "renderedResult");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.reporting.ws.schema.RenderedResult.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);

        qName = new javax.xml.namespace.QName("http://qualara.com/reporting/ws/schema", "renderSpecification");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.reporting.ws.schema.RenderSpecification.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);

        // Pairs ReportMetadata with the return QName declared on the operation, so the response is
        // deserialized into that bean.
        qName = new javax.xml.namespace.QName("http://qualara.com/reporting/ws/schema", "reportMetadata");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.reporting.ws.schema.ReportMetadata.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);

        qName = new javax.xml.namespace.QName("http://qualara.com/reporting/ws/schema", "reportVariable");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.reporting.ws.schema.ReportVariable.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);

        qName = new javax.xml.namespace.QName("http://qualara.com/reporting/ws/schema", "repositoryOutput");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.reporting.ws.schema.RepositoryOutput.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);

        qName = new javax.xml.namespace.QName("http://qualara.com/reporting/ws/schema", "uriLocation");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.reporting.ws.schema.UriLocation.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);

        qName = new javax.xml.namespace.QName("http://qualara.com/reporting/ws/schema", "uriOutput");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.reporting.ws.schema.UriOutput.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);

        qName = new javax.xml.namespace.QName("http://qualara.com/reporting/ws/schema", "validateDataSourceResult");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.reporting.ws.schema.ValidateDataSourceResult.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);

        qName = new javax.xml.namespace.QName("http://qualara.com/reporting/ws/schema", "valueDescription");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.reporting.ws.schema.ValueDescription.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);

        qName = new javax.xml.namespace.QName("http://qualara.com/reporting/ws/schema", "variableGroup");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.reporting.ws.schema.VariableGroup.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);

        qName = new javax.xml.namespace.QName("http://qualara.com/reporting/ws/schema", "variableGroupType");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.reporting.ws.schema.VariableGroupType.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);

        qName = new javax.xml.namespace.QName("http://qualara.com/reporting/ws/schema", "variableName");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.reporting.ws.schema.VariableName.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);

        qName = new javax.xml.namespace.QName("http://qualara.com/reporting/ws/schema", "variableValue");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.reporting.ws.schema.VariableValue.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);

        // The remaining mappings come from a second namespace, so their QNames differ from the
        // reporting schema ones in namespace URI as well as local name.
        qName = new javax.xml.namespace.QName("http://xml.qualara.com/repository", "AccessControlEntry");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.xml.repository.AccessControlEntry.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);

        qName = new javax.xml.namespace.QName("http://xml.qualara.com/repository", "AccessControlList");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.xml.repository.AccessControlList.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);

        qName = new javax.xml.namespace.QName("http://xml.qualara.com/repository", "ImmutableMetadata");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.xml.repository.ImmutableMetadata.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);

        qName = new javax.xml.namespace.QName("http://xml.qualara.com/repository", "MetadataBase");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.xml.repository.MetadataBase.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);

        qName = new javax.xml.namespace.QName("http://xml.qualara.com/repository", "MutableMetadata");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.xml.repository.MutableMetadata.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);

        // PermissionType is the only mapping that uses the enum factories; every other entry uses
        // the bean factories.
        qName = new javax.xml.namespace.QName("http://xml.qualara.com/repository", "PermissionType");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.xml.repository.PermissionType.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(enumsf);
        i_cachedDeserFactories.add(enumdf);

        qName = new javax.xml.namespace.QName("http://xml.qualara.com/repository", "Principal");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.xml.repository.Principal.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        
    }
   
    // This method will invoke the getreportmetadata operation with userName and Password
    public org.apache.axis.Message getReportMetadata( LocationType reportLocation, String userName, String password, String providerId) throws ERException {
    	// Convenience overload that builds a UserNameToken from the user name, password and
    	// provider id and then delegates to the token-based overload.
    	return getReportMetadata(reportLocation, new UserNameToken(userName, password, providerId));
    }
    
    // This method will invoke the getreportmetadata operation with given security token.
    public org.apache.axis.Message getReportMetadata( LocationType reportLocation, SecurityToken securityToken) throws ERException {
    	
    	// Remains null only if invoke itself returns null. Every failure leaves through an
    	// exception instead.
    	Message message = null;
    	
    	try{
    		// Creating the Call object
    		Call call = createCallForReportingWS(securityToken);
    		// Invoke the operation with the report location as its only argument
    		message = invoke( call, new Object[] { reportLocation });
    	} catch (RemoteException re) {
    		// Only RemoteException from invoke is caught here. An ERException from
    		// createCallForReportingWS passes through unchanged, already logged and keyed there.
    		logger.logError("Remote Exception occurred while calling getReportMetadata operation on reporting webservice", re);    		  		
    		throw new ERException("ER.Ws.Remote.Exception.Error", re);
    	}
		// The raw Axis response message is returned, so callers must extract the ReportMetadata
		// themselves.
		return message;
    }
}
