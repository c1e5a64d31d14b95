package com.soltano.core.util;

public class WSDLConstants {

		public static final String WSDL_VERSION = "version";
		public static final String WSDL_VERSION_NO = "5.2";
		public static final String INPUT_MSG = "input";
		public static final String OUTPUT_MSG = "output";
		public static final String STYLE_LITERAL = "literal";
		/**
		 * Attributes carrying the item type of SOAP-encoded arrays, with namespace prefixes
		 * included.
		 */
		public static final String SOAP_ARRAY_ENC = "soapenc:arrayType";
		public static final String ATT_WSDL_ARRAY_TYPE = "wsdl:arrayType";
		/**
		 * The maxOccurs value for no upper limit, which marks an element as repeating.
		 */
		public static final String ATT_MAXOCCURS_UNBOUNDED = "unbounded";

		/** The name of the entity ('element', 'type', 'message', etc) being referred to*/
		public static final String ATT_REF = "ref";

		/** The name of the entity ('type', etc) being defined (in XSD) */
		public static final String ATT_NAME = "name";

		/** The type of the entity ('message', etc) being defined */
		public static final String ATT_TYPE = "type";

		/** The maximum number of instances of the element. */
		public static final String ATT_MAXOCCURS = "maxOccurs";

		/** The uiML content value for "primitive" type services */
		public static final String PRIMITIVE_TYPE = "Primitive";

		/** The name of the method used to return the size of an array. */
		public static final String ARRAY_SIZE_MTD = "size";

		/** The return type of the 'size' method of an array. */
		public static final String ARRAY_SIZE_PROP_TYPE = "int";

		/** The name of the 'get' method of an array. */
		public static final String ARRAY_GET_MTD = "get";

		/** The name & type of the parameter of the get method of an array the specifies the index of the element being accessed. */
		public static final String ARRAY_GET_MTD_PARAM = "index";
		public static final String ARRAY_GET_MTD_PARAM_TYPE = "int";

		/** The name of the list into the complex type that corresponds to an array type. The list should have 
		 * the same name as the type that the array should consist of. */
		public static final String ARRAY_ITEM_PROP = "item";
		
		/**
		 * Kind names for services and for complex, primitive, array and enumeration data types.
		 */
		public static final String SERVICE_TYPE = "service";

		public static final String COMPLEX_DATA_TYPE = "data";
		public static final String PRIMITIVE_DATA_TYPE = "primitive";
		public static final String ARRAY_TYPE = "array";
		public static final String ENUM_TYPE = "enumeration";
		/**
		 * An XSD enumeration is a restriction element with a base attribute, holding enumeration
		 * elements with a value attribute.
		 */
		public static final String ENUM_ATT_BASE = "base";
		public static final String ELEM_RESTRICTION = "restriction";
		public static final String ENUM_ATT_VALUE = "value";

		/**
		 * Follows the java.beans PropertyChangeListener convention.
		 */
		public static final String LISTENER_NAME = "PropertyChangeListener";
		public static final String LISTENER_ATTACHER = "addPropertyChangeListener";
		
		/**
		 * Primitive and complex types share one property name and accessor names, so changing one
		 * set of these constants without the other makes them diverge.
		 */
		public static final String PROPERTY_PRIMITIVE_NAME = "ThisObjectValue";
		public static final String PROPERTY_PRIMITIVE_GET_MTD = "getThisObjectValue";
		public static final String PROPERTY_PRIMITIVE_SET_MTD = "setThisObjectValue"; 
		
		public static final String PROPERTY_COMPLEX_NAME = "ThisObjectValue";
		public static final String PROPERTY_COMPLEX_SET_MTD = "setThisObjectValue"; 
		public static final String PROPERTY_COMPLEX_SET_MTD_PARAM = "ref";
		public static final String PROPERTY_COMPLEX_GET_MTD = "getThisObjectValue"; 

		/**
		 * Prefix applied to standardized simple type names.
		 */
		public static final String STANDARDIZED_SIMPLE_TYPE_PREFIX = "g:";  
		
		/**
		 * Name prefixes for members derived from return values and from values.
		 */
		public static final String RETURN_FROM_PREFIX = "ReturnFrom_";
		public static final String VALUE_OF_PREFIX = "ValueOf_";

}
