package com.soltano.core.vc;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;

/**
 * Uses converter objects to convert from one data type to another
 */
public class ValueTranslator
{
  /**
   * The unique ID of the extension point where implemented data converters are registered
   */
  private static final String XP_VALUE_CONVERTERS = "com.soltano.core.ValueConverters";

  /**
   * The name of the attribute that stores the class of object that the converter converts
   */
  private static final String ATT_CLASS = "class";

  /**
   * The name of the attribute that stores the class of the IValueConverter that converts the data
   */
  private static final String ATT_CONVERTER_CLASS = "converter-class";

  /**
   * The list of known IValueConverters
   * 
   * The key in the map is the name of the class of object that a IValueConverter converts
   * 
   * The value in the map is the class of the IValueConverter
   */
  private Map<String, Class<?>> knownValueConverters = new TreeMap<String, Class<?>>();

  /**
   * Holds the singleton instance of this class
   */
  private static ValueTranslator instance;

  /**
   * Initializes a newly created ValueTranslator
   */
  private ValueTranslator()
  {
    loadExtensionPoint();
  }

  /**
   * Gets the singleton instance of ValueTranslator
   * 
   * @return the singleton instance of ValueTranslator
   */
  public static ValueTranslator getInstance()
  {
    // Created on first call; the extension point is read only in the constructor, so later
    // converters can be added only through loadValueConverter.
    if (instance == null)
    {
      instance = new ValueTranslator();
    }
    return instance;
  }

  /**
   * Converts value of one type to a value of another type
   * 
   * @param value the value to convert
   * @param returnClass the class of object into which to convert the object
   * @return the value converted into value of type <code>returnClass</code>
   */
  @SuppressWarnings("unchecked")
  public <T> T translate(final Object value, final Class<T> returnClass)
  {
    // value must not be null, since getClass is called on it.
    Class<? extends Object> valueClass = value.getClass();
    Method translateMethod = null;
    IValueConverter<?> converter = null;

    // Only an exact class match skips conversion; a subclass of returnClass still goes through the
    // converter lookup.
    if (valueClass.equals(returnClass)) return (T) value; // Because the target and the source classes are the same

    // First look for a convertFrom method on the converter of the target class
    Class<?> converterClass = getValueConverterClass(returnClass);
    // Lookup order: a convertFrom method on the converter for returnClass (or its nearest
    // superclass) comes first, then a convertTo method on the converter for valueClass.
    if (converterClass != null) translateMethod = getConvertFromMethod(converterClass, valueClass);

    // If a convertFrom method cannot be found on the return class, look for a convertTo method on the original type
    if (translateMethod == null)
    {
      // converterClass is reassigned here so the instance created below is of the class that
      // declares translateMethod.
      converterClass = getValueConverterClass(valueClass);
      if (converterClass != null) translateMethod = getConvertToMethod(converterClass, returnClass);
    }

    // A suitable converter could not be found
    if (translateMethod == null)
    {
      // With no converter, null is returned rather than an exception being thrown, so callers must
      // handle null.
      System.err.println("A converter was not provided that can convert a " + valueClass + " into a " + returnClass);
      return null;
    }

    // Invoke the convertTo or convertFrom method
    try
    {
      // A fresh converter is built per call, so converter classes need an accessible no-argument
      // constructor.
      converter = (IValueConverter<?>) converterClass.newInstance();
      return ((T) translateMethod.invoke(converter, value));
    }
    catch (final InstantiationException e)
    {
      e.printStackTrace();
    }
    catch (final IllegalAccessException e)
    {
      e.printStackTrace();
    }
    catch (final IllegalArgumentException e)
    {
      e.printStackTrace();
    }
    catch (final InvocationTargetException e)
    {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * Finds and returns the converter class registered for a class or its nearest superclass
   * 
   * @param valueClass the class of object for which to return a IValueConverter
   * @return the class of a IValueConverter for the specified class
   */
  private Class<?> getValueConverterClass(final Class<?> valueClass)
  {
    // Keys are names from Class.getName, so an array type is looked up as, e.g.,
    // "[Ljava.awt.Color;" and then as java.lang.Object.
    Class<?> parentClass = valueClass;

    // Loop while class is in a class hierarchy
    while (parentClass != null)
    {
      // Get the class name from a Type
      final String className = parentClass.getName();

      // Lookup a converter class from the known list
      final Class<?> converterClass = knownValueConverters.get(className);
      if (converterClass != null)
      {
        return converterClass;
      }
      // Only superclasses are walked, never interfaces; the walk ends after Object, whose
      // superclass is null.
      parentClass = parentClass.getSuperclass();
    }

    return null;
  }

  /**
   * Returns a convertFrom method that converts from the specified data type
   * 
   * @param converterClass the class that implements the conversion method
   * @param valueClass the class of the value to convert
   * @return the method within the specified converter class that converts from the specified type
   */
  private Method getConvertFromMethod(final Class<?> converterClass, final Class<?> valueClass)
  {
    // Get all methods in the converter
    final Method[] allMethods = converterClass.getMethods();
    Method toReturn = null;

    // Find a method that can convert from valueClass
    for (final Method method : allMethods)
    {
      final String methodName = method.getName();
      if (methodName.startsWith("convertFrom"))
      {
        // Every public method whose name starts with convertFrom must take a parameter, since
        // index 0 is read without a check.
        final Class<?> parameterType = method.getParameterTypes()[0];
        if (parameterType.equals(valueClass))
        {
          toReturn = method;
          break;
        }
      }
    }

    // Exact matching method cannot be found, look for assignable valued types
    if (toReturn == null)
    {
      // The second pass takes the first method whose parameter is a supertype of valueClass;
      // getMethods has no fixed order, so with several matches the one chosen is not fixed.
      for (final Method method : allMethods)
      {
        final String methodName = method.getName();
        if (methodName.startsWith("convertFrom"))
        {
          final Class<?> parameterType = method.getParameterTypes()[0];
          if (parameterType.isAssignableFrom(valueClass))
          {
            toReturn = method;
            break;
          }
        }
      }
    }

    return toReturn;
  }

  /**
   * Returns a convertTo method that converts to the specified data type
   * 
   * @param converterClass the class that implements the conversion method
   * @param returnClass the class into which the value is converted
   * @return the method within the specified converter class that converts to the specified type
   */
  private Method getConvertToMethod(final Class<?> converterClass, final Class<?> returnClass)
  {
    // Get all methods in the converter
    final Method[] allMethods = converterClass.getMethods();
    Method toReturn = null;

    // Find a method that can convert to returnClass
    for (final Method method : allMethods)
    {
      final String methodName = method.getName();
      if (methodName.startsWith("convertTo"))
      {
        // convertTo methods are matched by return type, e.g. convertToString matches a returnClass
        // of String.
        final Class<?> returnType = method.getReturnType();
        if (returnType.equals(returnClass))
        {
          toReturn = method;
          break;
        }
      }
    }

    // Exact matching method cannot be found, look for assignable valued types
    if (toReturn == null)
    {
      for (final Method method : allMethods)
      {
        final String methodName = method.getName();
        if (methodName.startsWith("convertTo"))
        {
          final Class<?> returnType = method.getReturnType();
          // The second pass accepts a method whose declared return type is a supertype of
          // returnClass.
          if (returnType.isAssignableFrom(returnClass))
          {
            toReturn = method;
            break;
          }
        }
      }
    }

    return toReturn;
  }

  /**
   * Registers a converter class for a specified data type
   * 
   * @param className the class of the object being converted
   * @param converterClass the class of the IValueConverter that converts className
   */
  public void loadValueConverter(final String className, final Class<?> converterClass)
  {
    // A later registration for the same class name replaces the earlier one; the TreeMap rejects a
    // null name with NullPointerException.
    knownValueConverters.put(className, converterClass);
  }

  /**
   * Discovers all extensions of IValueConverters and registers them
   */
  private void loadExtensionPoint()
  {
    // Get the IExtensionPoint
    final IExtensionPoint extensionPoint = Platform.getExtensionRegistry().getExtensionPoint(XP_VALUE_CONVERTERS);

    // For each extension contribution found
    final IExtension[] extensions = extensionPoint.getExtensions();
    for (final IExtension extension : extensions)
    {
      // Get the elements stored in each contribution
      final IConfigurationElement[] elements = extension.getConfigurationElements();
      for (final IConfigurationElement element : elements)
      {
        // Get the data type stored in this class
        final String className = element.getAttribute(ATT_CLASS);

        try
        {
          // Store the class of the converter class
          final Object obj = element.createExecutableExtension(ATT_CONVERTER_CLASS);
          // The instance is created only to learn its class; translate creates its own instance on
          // each call.
          final Class<?> converterClass = obj.getClass();
          loadValueConverter(className, converterClass);
        }
        catch (final CoreException e)
        {
          // A contribution that fails to load is skipped, and the remaining ones are still
          // registered.
          e.printStackTrace();
        }
      }
    }
  }
}
