/*
 * Static front end that forwards serializing and unserializing to one shared XMLSerializer, so
 * callers need no instance.
 */
package cti.turboview.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A wrapper for XML Serialization
 */
public final class XMLSerializerUtil {

  /**
   * Built once in the static initializer; its only state is fixed delimiters, so every call reuses
   * it.
   */
  private static final XMLSerializer serializer;

  static {
    serializer = new XMLSerializer();
  }

  private XMLSerializerUtil() {}

  public static void serializeObject(final Object obj, final OutputStream stream) throws SecurityException,
                   IllegalArgumentException, NoSuchFieldException, IOException, IllegalAccessException {
    serializer.serializeObject(obj, stream);
  }

  public static Object unserializeObject(final Class<?> c, final InputStream stream) throws SecurityException,
                   IllegalArgumentException, NoSuchFieldException, IllegalAccessException, IOException, InstantiationException {
    return serializer.unserializeObject(c, stream);
  }
}
