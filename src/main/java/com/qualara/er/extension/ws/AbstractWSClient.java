/*
 * Provides shared plumbing for Apache Axis SOAP clients. initialize fills four parallel vectors so
 * that index i in each gives one XML qualified name, its Java class, and the Class objects of its
 * serializer and deserializer factories. It then sets a process-wide SAX parser property. The
 * helper methods attach username credentials to a stub, build "provider/user" ids and an
 * Accept-Language header value, resolve service URLs from string keys, and fetch provider
 * information. invoke sends a hand-built RPC request through an Axis Call. The vectors are null
 * until initialize has run, so anything reading them must come after that call.
 */
package com.qualara.er.extension.ws;

import com.qualara.capabilities.service.ServiceServices;
import com.qualara.er.exception.ERException;
import com.qualara.er.util.ERLogger;
import com.qualara.repository.schema.IdentificationSpecifier;
import com.qualara.repository.schema.ResourcePath;
import com.qualara.security.schema.ProviderInfo;
import com.qualara.security.token.UserNameToken;
import com.qualara.security.ws.axis.ProviderInformationServiceLocator;
import com.qualara.security.ws.core.ProviderInformation;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.client.Stub;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.description.ParameterDesc;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.message.RPCElement;
import org.apache.axis.message.RPCParam;
import org.apache.axis.message.SOAPEnvelope;

/**
 * Declared abstract, so it is used through subclasses, which inherit the type-mapping vectors, the
 * key and namespace constants and the helper methods.
 */
public abstract class AbstractWSClient {
    /**
     * Static logger shared by every instance; in this class it is written to only when a
     * web-service key has no URL.
     */
    private static ERLogger logger = new ERLogger("AbstractWSClient.class");

    /**
     * Namespace of the OASIS WS-Security extension schema, kept as a constant for subclasses that
     * build security elements.
     */
    protected static final String SECURITY_WEB_SERVICE_XSD_URL = 
            "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
    
    /**
     * Keys in this group are not URLs; createURLForWebservice turns them into URLs through
     * ServiceServices.getURL, and getProviders uses PROVIDER_INFO_WS_KEY that way.
     */
    protected static final String CONTENT_REPOSITORY_WS_KEY = "repository/ContentRepository";
    protected static final String PROVIDER_INFO_WS_KEY = "security/providers";
    protected static final String REPORTING_WS_KEY = "reportservice/reportservice";
    protected static final String CONTENT_REPOSITORYURI_WS_KEY = "repository/ContentRepositoryURI";


    protected static final String REPOSITORY_HEADER_URL = "http://xml.qualara.com/ws/headers";
    
    /**
     * These vectors are positional: the same index in all four describes one mapping, so an insert
     * or removal in one vector without the others pairs later classes with the wrong QName or
     * factory.
     */
    protected Vector<Class> i_cachedSerClasses; //classes to register
    protected Vector<QName> i_cachedSerQNames;      //qnames to register with classes
    protected Vector<Object> i_cachedSerFactories;   //Factories for registered classes
    /**
     * Holds deserializer factory Class objects in the same order as i_cachedSerFactories; the
     * element type is Object because the entries are Class values, not factory instances.
     */
    protected Vector<Object> i_cachedDeserFactories;

    /**
     * Axis client Service available to subclasses; initialize does not set it.
     */
    protected Service i_service;

    /**
     * Each call replaces the four vectors with fresh empty ones before appending, so calling it
     * twice gives one copy of every mapping rather than duplicates.
     */
    protected void initialize() {
        i_cachedSerClasses = new Vector();
        i_cachedSerQNames = new Vector();
        i_cachedSerFactories = new Vector();
        i_cachedDeserFactories = new Vector();

        // Factories are stored as Class objects, not instances. Schema beans use the Castor bean
        // factories, the enum-like classes under schema.types use the Castor enum factories, and
        // the exception classes use the plain Axis bean factories.
        Class beansf = org.apache.axis.encoding.ser.castor.CastorSerializerFactory.class;
        Class beandf = org.apache.axis.encoding.ser.castor.CastorDeserializerFactory.class;
        Class enumsf = org.apache.axis.encoding.ser.castor.CastorEnumTypeSerializerFactory.class;
        Class enumdf = org.apache.axis.encoding.ser.castor.CastorEnumTypeDeserializerFactory.class;
        // Every block from here on appends to all four vectors in the same order: QName, class,
        // serializer factory, deserializer factory. A new type must follow the same pattern so the
        // indices stay aligned.
        QName qName = new QName("http://xml.qualara.com/repository", "Term");
        i_cachedSerQNames.add(qName);
        Class cls = com.qualara.repository.schema.Term.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository", "AccessControlList");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.AccessControlList.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository", "Principal");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.Principal.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository", "AppliesTo");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.AppliesTo.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository", "ResourceSpecifier");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.ResourceSpecifier.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository", "ContentSize");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.ContentSize.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository", "CustomProperty");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.CustomProperty.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository", "SelectedMetadata");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.SelectedMetadata.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository", "ObjectCreationDate");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.ObjectCreationDate.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository", "Topic");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.Topic.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository", "Domain");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.Domain.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        // Exception mappings use the separate "/exception" namespace and a lower-case local name.
        // These must match the element names on the wire exactly, or the fault detail will not map
        // back to the Java exception class.
        qName = new QName("http://xml.qualara.com/repository/exception", "invalidActionParameterInputException");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.InvalidActionParameterInputException.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(BeanSerializerFactory.class);
        i_cachedDeserFactories.add(BeanDeserializerFactory.class);
        qName = new QName("http://xml.qualara.com/repository", "Keyword");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.Keyword.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository/exception", "resourceAlreadyExistsException");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.ResourceAlreadyExistsException.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(BeanSerializerFactory.class);
        i_cachedDeserFactories.add(BeanDeserializerFactory.class);
        qName = new QName("http://xml.qualara.com/repository", "ObjectLastModifiedDate");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.ObjectLastModifiedDate.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository", "Version");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.Version.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository", "CreatedBy");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.CreatedBy.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository", "ContentLanguage");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.ContentLanguage.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository", "MetadataBase");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.MetadataBase.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository", "TargetParent");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.TargetParent.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository", "Freeform");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.Freeform.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository", "Source");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.Source.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository", "IdentificationSpecifier");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.IdentificationSpecifier.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository", "Options");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.Options.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository", "ActionSpecificationType");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.ActionSpecificationType.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository", "ActionList");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.ActionList.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository", "AssociatedTopic");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.AssociatedTopic.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository/exception", "resourceAuthorizationException");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.ResourceAuthorizationException.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(BeanSerializerFactory.class);
        i_cachedDeserFactories.add(BeanDeserializerFactory.class);
        qName = new QName("http://xml.qualara.com/repository", "Author");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.Author.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository", "NestedTerm");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.NestedTerm.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        // PermissionType lives in the schema.types package, but its QName stays in the main
        // repository namespace; only the factory pair differs from the bean entries.
        qName = new QName("http://xml.qualara.com/repository", "PermissionType");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.types.PermissionType.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(enumsf);
        i_cachedDeserFactories.add(enumdf);
        qName = new QName("http://xml.qualara.com/repository", "AssociatedKeywordList");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.AssociatedKeywordList.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository", "Identifier");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.Identifier.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository", "QueryCondition");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.types.QueryCondition.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(enumsf);
        i_cachedDeserFactories.add(enumdf);
        qName = new QName("http://xml.qualara.com/repository", "GenericStringMetadata");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.GenericStringMetadata.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository", "BinaryContent");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.BinaryContent.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository", "AccessControlEntry");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.AccessControlEntry.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository", "ConditionalTerm");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.ConditionalTerm.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository/exception", "invalidQueryTermException");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.InvalidQueryTermException.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(BeanSerializerFactory.class);
        i_cachedDeserFactories.add(BeanDeserializerFactory.class);
        qName = new QName("http://xml.qualara.com/repository", "Folder");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.Folder.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository", "HierarchyType");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.types.HierarchyType.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(enumsf);
        i_cachedDeserFactories.add(enumdf);
        qName = new QName("http://xml.qualara.com/repository", "Attachment");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.Attachment.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository/exception", "repositoryException");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.RepositoryException.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(BeanSerializerFactory.class);
        i_cachedDeserFactories.add(BeanDeserializerFactory.class);
        qName = new QName("http://xml.qualara.com/repository", "MutableMetadata");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.MutableMetadata.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository/exception", "resourceConcurrencyException");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.ResourceConcurrencyException.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(BeanSerializerFactory.class);
        i_cachedDeserFactories.add(BeanDeserializerFactory.class);
        qName = new QName("http://xml.qualara.com/repository", "AndPredicateTerm");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.AndPredicateTerm.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository", "SelectionValue");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.SelectionValue.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository", "ImmutableMetadata");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.ImmutableMetadata.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository/exception", "resourceNotFoundException");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.ResourceNotFoundException.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(BeanSerializerFactory.class);
        i_cachedDeserFactories.add(BeanDeserializerFactory.class);
        qName = new QName("http://xml.qualara.com/repository", "Resource");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.Resource.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository", "PredicateTerm");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.PredicateTerm.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository", "SelectValue");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.SelectValue.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository", "DeliveryType");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.types.DeliveryType.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(enumsf);
        i_cachedDeserFactories.add(enumdf);
        qName = new QName("http://xml.qualara.com/repository", "ResourcePath");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.ResourcePath.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository", "File");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.File.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository", "FreeformValue");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.FreeformValue.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository/exception", "customPropertyValueException");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.CustomPropertyValueException.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(BeanSerializerFactory.class);
        i_cachedDeserFactories.add(BeanDeserializerFactory.class);
        qName = new QName("http://xml.qualara.com/repository", "Description");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.Description.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository", "ResourceID");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.ResourceID.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository", "CustomPropertyValue");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.CustomPropertyValue.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository", "ExpirationDate");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.ExpirationDate.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository", "CreationDate");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.CreationDate.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository", "AssociatedTopicList");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.AssociatedTopicList.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository", "QuerySpecification");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.QuerySpecification.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository", "ObjectLastModifiedBy");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.ObjectLastModifiedBy.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository/exception", "repositoryDatabaseException");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.RepositoryDatabaseException.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(BeanSerializerFactory.class);
        i_cachedDeserFactories.add(BeanDeserializerFactory.class);
        qName = new QName("http://xml.qualara.com/repository", "QueryType");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.types.QueryType.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(enumsf);
        i_cachedDeserFactories.add(enumdf);
        qName = new QName("http://xml.qualara.com/repository", "ControlledResource");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.ControlledResource.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository", "Title");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.Title.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository", "GenericMetadata");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.GenericMetadata.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository", "ModificationDate");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.ModificationDate.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository", "OrPredicateTerm");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.OrPredicateTerm.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository", "Select");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.Select.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository", "Constraint");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.Constraint.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository", "FileApplicable");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.FileApplicable.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);
        qName = new QName("http://xml.qualara.com/repository", "CustomPropertyValueType");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.types.CustomPropertyValueType.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(enumsf);
        i_cachedDeserFactories.add(enumdf);
        qName = new QName("http://xml.qualara.com/repository", "MimeType");
        i_cachedSerQNames.add(qName);
        cls = com.qualara.repository.schema.MimeType.class;
        i_cachedSerClasses.add(cls);
        i_cachedSerFactories.add(beansf);
        i_cachedDeserFactories.add(beandf);

        // A JVM-wide system property, so it applies to every later reader of org.xml.sax.parser in
        // the process, not just this client. It is set again on each initialize call.
        System.setProperty("org.xml.sax.parser",
                        "org.apache.xerces.parsers.SAXParser");

    }


    /**
     * add the creds to the stub
     * @param stub
     * @param user
     * @param password
     * @param providerId
     * @throws ERException
     */
    public void addUserNameToken(Stub stub, String user, String password, String providerId) throws ERException{
        // Any exception from building the token or from updateServiceSecurity, runtime ones
        // included, is wrapped in an ERException with the key "ER.Ws.SOAP.Exception.Error". The
        // caller sees only that key with the original as its cause. The stub passed in is the one
        // the token's updateServiceSecurity is given.
        try {
            UserNameToken securityToken = new UserNameToken(user, password, providerId);
            securityToken.updateServiceSecurity(stub);
        } catch (Exception se) {
            throw new ERException("ER.Ws.SOAP.Exception.Error", se);
        }
    }

    /**
     * Build the uid needed for ws calls. If provider is null just use uid, otherwise do as follows:
     * provider/uid
     *
     * @param user
     * @param provider
     * @throws ERException
     */
    protected String createFullUserID(String user, String provider) throws ERException{
        // Only a null provider is treated as absent. Provider "ldap" with user "jsmith" gives
        // "ldap/jsmith", and a null provider gives "jsmith". An empty provider still adds the
        // slash, giving "/jsmith".
        StringBuffer fullID = new StringBuffer();
        if(provider != null){
            fullID.append(provider).append("/");
        }
        // StringBuffer.append of a null String appends the four characters "null", so a null user
        // yields "null" or "ldap/null" rather than an exception.
        fullID.append(user);
        return fullID.toString();
    }

    /**
     * get all of the user repositories
     */
    public ProviderInfo [] getProviders() throws ERException{
        // Stays null only until the stub call succeeds; on any caught failure the method throws
        // instead of returning it.
        ProviderInfo[] providers = null;
        try {
            // An unknown key makes createURLForWebservice throw ERException. That exception is
            // neither a RemoteException nor a ServiceException, so it passes straight out of this
            // method with the "ER.Ws.URL.Not.Found.Error" key.
            URL piUrl = createURLForWebservice(PROVIDER_INFO_WS_KEY);
            
            // A new locator and stub are built on every call; nothing is cached between calls, and
            // no username token is added to this stub here.
            ProviderInformationServiceLocator  pIService = 
                new ProviderInformationServiceLocator();
            
            ProviderInformation piStub = pIService.getProviderInformation(piUrl);

            providers = piStub.getProviders();
        } catch (RemoteException re){
            // Transport or remote faults from getProviders are reported under one key and keep the
            // original as the cause.
            throw new ERException("ER.Ws.Remote.Exception.Error", re);
        } catch (ServiceException se){
            // ServiceException comes from the locator failing to create the stub for the resolved
            // URL.
            throw new ERException("ER.Ws.Service.Exception.Error", se);
        }
        
        return providers;
    }

    /**
     * Retrieve the accept language for the user
     */
    protected String getAcceptLanguage(Locale locale){
        // Builds a weighted Accept-Language list. Locale("fr", "CA") gives "fr-CA;q=1.0, fr;q=0.8,
        // en;q=0.2". Locale("en", "US") gives "en-US;q=1.0, en;q=0.8", with no extra English
        // entry. A null locale throws NullPointerException on the first getLanguage call.
        StringBuffer sb = new StringBuffer();
        // Setup HTTP header: Accept-Language
        sb.append(locale.getLanguage());
        // A locale without a country gives the language alone, e.g. "de;q=1.0, de;q=0.8, ...".
        if (locale.getCountry().length() > 0)
            sb.append("-").append(locale.getCountry());
        // The separator after q=1.0 is written before the bare-language entry, which is always
        // appended, so the result always has at least two entries.
        sb.append(";q=1.0, ");
        sb.append(locale.getLanguage()).append(";q=0.8");
        // Locale.getLanguage returns the lower-case code, so an exact comparison with "en" finds
        // English locales. Any other language gets English as a low-weight fallback.
        if (!locale.getLanguage().equals("en")){
            sb.append(", en;q=0.2");
        }
        return sb.toString();
    }

    /**
     * Retrieve the accept language for the user
     */
    protected String getAcceptLanguage(){
        // Uses the JVM default locale, so the header depends on the host's locale settings rather
        // than on any per-request value.
        Locale locale = Locale.getDefault();
        return getAcceptLanguage(locale);
    }
    
    /**
     * map the service id to a URL object
     * @param webserviceKey
     * @return URL
     * @throws ERException
     */
    protected URL createURLForWebservice(String webserviceKey) throws ERException{
    	// ServiceServices.getURL signals an unknown key by returning null. This method turns that
    	// into a logged warning plus an ERException whose key is set through setKey rather than
    	// through a constructor, so callers never receive a null URL.
    	URL wsURL = ServiceServices.getURL(webserviceKey);
        if (wsURL == null){
        	logger.logWarn("Could not find URL for web service key : " + webserviceKey);
            ERException exception = new ERException();
            exception.setKey("ER.Ws.URL.Not.Found.Error");
            throw exception;
        }
        return wsURL;
    }
    
    /**
     * map the path to a IdentificationSpecifier
     * @param path
     * @return IdentificationSpecifier
     */
    protected IdentificationSpecifier getIdentificationSpecifier(ResourcePath path){
    	// Builds a new specifier on each call with only the identifier set to the given path; a
    	// null path is passed to setIdentifier unchanged.
    	IdentificationSpecifier spec = new IdentificationSpecifier();
    	spec.setIdentifier(path);
		return spec;
    }
    
	/**
	 * invoke a web service operation
	 * @param call
	 * @param params
	 * @return Message
	 * @throws AxisFault
	 */
	protected Message invoke(Call call, Object[] params) throws AxisFault {
    	// Builds the RPC request by hand from the Call's operation description. The call must
    	// already have an operation set, since its parameter list drives how the arguments are
    	// named.
    	OperationDesc oper = call.getOperation();
    	List<ParameterDesc> paramDescs = oper.getParameters();
    	// Arguments are matched to the operation's parameters by position. For a two-parameter
    	// operation, three values, or one, throw IllegalArgumentException before any message is
    	// built. A null params array fails here with NullPointerException.
    	if (params.length != paramDescs.size()) {
    		throw new IllegalArgumentException("Number of parameters isn't equal to number of web service parameters");
    	}
    	
    	ArrayList<RPCParam> rpcParms = new ArrayList<RPCParam>();
    	for (int i=0; i<params.length; i++) {
    		 ParameterDesc parameterDesc = paramDescs.get(i);
    		 QName parmaQName = parameterDesc.getQName();
    		 // Each value is wrapped under its parameter's qualified name, so argument i must be
    		 // in the order of paramDescs entry i. Attaching the ParameterDesc lets Axis use that
    		 // parameter's declared type when it serializes the value.
    		 RPCParam rpcParam = new RPCParam(parmaQName.getNamespaceURI(), parmaQName.getLocalPart(), params[i]);
    		 rpcParam.setParamDesc(parameterDesc);
    		 rpcParms.add(rpcParam);
    	}
    	// The body element is named after the operation's QName, and it carries the wrapped
    	// parameters in list order.
    	RPCElement body = new RPCElement(call.getOperationName().getNamespaceURI(),
    			call.getOperationName().getLocalPart(), rpcParms.toArray());
    	// The envelope takes its SOAP version constants and schema version from the call's message
    	// context, so the request matches what the call is configured for.
    	SOAPEnvelope reqEnv = new SOAPEnvelope(call.getMessageContext().getSOAPConstants(),
    			call.getMessageContext().getSchemaVersion());
    	// setup needed axis classes
    	Message reqMsg = new Message(reqEnv);

    	try {
    		// The encoding style is copied from the call onto the body so the RPC parameters are
    		// encoded the way the call expects.
    		body.setEncodingStyle(call.getEncodingStyle());
    		// The request message must be set on the call before call.invoke(), because the
    		// no-argument invoke sends whatever request message the call holds. The Message wraps
    		// this same envelope object, so the body added on the next line still goes out with
    		// it.
    		call.setRequestMessage(reqMsg);
    		reqEnv.addBodyElement(body);
    		// Marks the envelope as a request message.
    		reqEnv.setMessageType("request");
    		// send the message
    		call.invoke();

    	} catch (Exception e) {
    		// Any exception from setup or sending, checked or runtime, leaves this method as an
    		// AxisFault built by makeFault, so callers handle a single fault type.
    		throw AxisFault.makeFault(e);
    	}
    	// Returns the raw response message. Reading values out of the body is left to the caller.
    	return call.getResponseMessage();
    }
}
