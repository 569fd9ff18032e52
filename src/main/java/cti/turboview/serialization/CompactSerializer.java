package cti.turboview.serialization;

import cti.turboview.exception.InsufficientDataException;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Binary form of registered messages: the message's 2-byte type id, then its public fields in
 * FieldOrder order. Primitives take their Java size (boolean 1 byte, 1 = true), strings are a
 * 4-byte length (-1 for null) and UTF-8 bytes, arrays are the component's type id (0 when
 * unregistered), a 4-byte length and the elements, and other objects are written inline by their
 * declared type, with no id.
 */
public class CompactSerializer {
  private final HashMap<Class<?>, Integer> idsByType = new HashMap<>();
  private final HashMap<Integer, Class<?>> typesById = new HashMap<>();

  /**
   * Array.class stands for every array type when an array's component is itself an array.
   */
  public void RegisterType(Class<?> c, int id) {
    // Both maps are kept so writing can look up by class and reading by id.
    idsByType.put(c, id);
    typesById.put(id, c);
  }

  private int typeId(Class<?> c) {
    // Any array type maps to Array.class. For example, the component of int[][] is int[], which
    // looks up the id of Array.class.
    Integer id = idsByType.get(c.isArray() ? Array.class : c);
    // Unregistered types are written as 0, so a type registered as 0 cannot be told apart from
    // them.
    return id == null ? 0 : id;
  }

  /**
   * Only registered classes may be written at the top level. Null objects and arrays in fields
   * are not allowed; a null string is.
   */
  public byte[] serializeClass(Object obj, ByteOrder order) throws IllegalArgumentException, SecurityException,
      IllegalAccessException, NoSuchFieldException {
    Integer id = idsByType.get(obj.getClass());
    if (id == null)
      throw new IllegalArgumentException("Class " + obj.getClass() + " is not registered.");
    ByteList list = new ByteList(64);
    list.order(order);
    // Ids are written as 2 bytes, so only the low 16 bits survive. An id of 65537 is written as 1.
    list.putChar((char)(int)id);
    writeFields(list, obj, obj.getClass(), order);
    return list.array();
  }

  private static boolean canMarshall(Field f) {
    int modifiers = f.getModifiers();
    // Only public fields, matching type.getField, which finds nothing else.
    return !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && Modifier.isPublic(modifiers);
  }

  private void writeFields(ByteList list, Object obj, Class<?> type, ByteOrder order) throws IllegalAccessException,
      NoSuchFieldException {
    Iterator<String> it = FieldOrder.orderFields(type);
    while (it.hasNext()) {
      // getField also finds inherited public fields, which orderFields lists.
      Field f = type.getField(it.next());
      if (canMarshall(f))
        writeValue(list, f.getType(), f.get(obj), order);
    }
  }

  private void writeValue(ByteList list, Class<?> type, Object value, ByteOrder order) throws IllegalAccessException,
      NoSuchFieldException {
    if (type.isPrimitive()) {
      writePrimitive(list, type, value, order);
    } else if (type == String.class) {
      if (value == null) {
        list.putInt(-1);
      } else {
        byte[] utf8 = ((String)value).getBytes(StandardCharsets.UTF_8);
        list.putInt(utf8.length);
        list.put(utf8);
      }
    } else if (type.isArray()) {
      Class<?> component = type.getComponentType();
      int length = Array.getLength(value);
      // Often 0 for primitive components, which are usually not registered.
      list.putChar((char)typeId(component));
      list.putInt(length);
      for (int i = 0; i < length; i++)
        writeValue(list, component, Array.get(value, i), order);
    } else {
      // Written by the declared type, so fields that only a subclass of it adds are not written.
      writeFields(list, value, type, order);
    }
  }

  private void writePrimitive(ByteList list, Class<?> type, Object value, ByteOrder order) {
    if (type == boolean.class) {
      // Written as 1 or 0. When read, any byte other than 1 is false.
      list.put((byte)((Boolean)value ? 1 : 0));
    } else if (type == byte.class) {
      list.put((Byte)value);
    } else if (type == char.class) {
      // char and int go through ByteList in its set order. The other primitives use a ByteBuffer
      // with the same order, so all agree.
      list.putChar((Character)value);
    } else if (type == int.class) {
      list.putInt((Integer)value);
    } else {
      ByteBuffer buf = ByteBuffer.allocate(primitiveSize(type)).order(order);
      if (type == short.class) buf.putShort((Short)value);
      else if (type == long.class) buf.putLong((Long)value);
      else if (type == float.class) buf.putFloat((Float)value);
      else buf.putDouble((Double)value);
      list.put(buf.array());
    }
  }

  private static int primitiveSize(Class<?> type) {
    if (type == boolean.class || type == byte.class) return 1;
    if (type == char.class || type == short.class) return 2;
    if (type == int.class || type == float.class) return 4;
    return 8;
  }

  /**
   * Creates the message named by the leading type id and fills its fields; bytes past the
   * message are ignored.
   */
  public Object unserializeClass(byte[] bytes, ByteOrder order) throws SecurityException, InstantiationException,
      IllegalAccessException, NoSuchFieldException, InsufficientDataException {
    ByteBuffer in = ByteBuffer.wrap(bytes).order(order);
    need(in, 2);
    // Read unsigned from 0 to 65535, matching the 2-byte write.
    int id = in.getChar();
    Class<?> type = typesById.get(id);
    if (type == null)
      throw new InstantiationException("No class registered for type id " + id);
    Object obj = newInstance(type);
    readFields(in, obj, type);
    return obj;
  }

  private static void need(ByteBuffer in, int count) throws InsufficientDataException {
    if (in.remaining() < count)
      throw new InsufficientDataException("Needed " + count + " more bytes at " + in.position() + ", had "
          + in.remaining());
  }

  /**
   * Uses the no-argument constructor even when it is not public.
   */
  private static Object newInstance(Class<?> type) throws InstantiationException, IllegalAccessException {
    try {
      // setAccessible lets a private no-argument constructor be used.
      Constructor<?> ctor = type.getDeclaredConstructor();
      ctor.setAccessible(true);
      return ctor.newInstance();
    } catch (NoSuchMethodException | InvocationTargetException e) {
      InstantiationException ie = new InstantiationException("Cannot create " + type);
      ie.initCause(e);
      throw ie;
    }
  }

  private void readFields(ByteBuffer in, Object obj, Class<?> type) throws InstantiationException,
      IllegalAccessException, NoSuchFieldException, InsufficientDataException {
    Iterator<String> it = FieldOrder.orderFields(type);
    while (it.hasNext()) {
      Field f = type.getField(it.next());
      if (canMarshall(f))
        f.set(obj, readValue(in, f.getType(), f.get(obj)));
    }
  }

  /**
   * An object is filled in place when current holds one, as the enclosing constructor left it;
   * otherwise a new one is made.
   */
  private Object readValue(ByteBuffer in, Class<?> type, Object current) throws InstantiationException,
      IllegalAccessException, NoSuchFieldException, InsufficientDataException {
    Object value;
    if (type.isPrimitive()) {
      value = readPrimitive(in, type);
    } else if (type == String.class) {
      need(in, 4);
      // Any negative length is read as null, though -1 is what gets written.
      int length = in.getInt();
      if (length < 0) {
        value = null;
      } else {
        // Checked before allocating, so a length longer than the rest fails with
        // InsufficientDataException.
        need(in, length);
        byte[] utf8 = new byte[length];
        in.get(utf8);
        value = new String(utf8, StandardCharsets.UTF_8);
      }
    } else if (type.isArray()) {
      Class<?> component = type.getComponentType();
      // The component id is written for the peer; the declared type decides what is read.
      need(in, 6);
      in.getChar();
      int length = in.getInt();
      value = Array.newInstance(component, length);
      for (int i = 0; i < length; i++)
        Array.set(value, i, readValue(in, component, null));
    } else {
      value = current != null ? current : newInstance(type);
      readFields(in, value, type);
    }
    return value;
  }

  private static Object readPrimitive(ByteBuffer in, Class<?> type) throws InsufficientDataException {
    // One bounds check covers the whole primitive.
    need(in, primitiveSize(type));
    if (type == boolean.class) return in.get() == (byte)1;
    if (type == byte.class) return in.get();
    if (type == char.class) return in.getChar();
    if (type == short.class) return in.getShort();
    if (type == int.class) return in.getInt();
    if (type == long.class) return in.getLong();
    if (type == float.class) return in.getFloat();
    return in.getDouble();
  }
}
