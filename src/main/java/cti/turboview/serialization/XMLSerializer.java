/*
 * Writes an object graph as indented XML-like text, one tag or value per line, and reads it back
 * by reflection. serializeObject walks public, non-static, non-transient fields in the order
 * FieldOrder.orderFields yields. It writes wrappers and Strings as a three-line open/value/close
 * block and arrays with a length attribute, and it recurses into other objects. unserializeObject
 * replays the same walk, consuming lines purely by count through a Scanner and reading only the
 * length attribute and the value lines. Tag names are never checked, so writer and reader must see
 * the same classes and field order. Nulls are written as default values.
 */
package cti.turboview.serialization;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The only instance state is the two delimiter characters, and nothing is cached between calls.
 */
public class XMLSerializer {

  /**
   * Sample type with the no-argument constructor that unserializeObject needs; with x before y,
   * MyPoint(1, 2) at scope 0 is written as eight lines: <MyPoint>, a three-line block for x, one
   * for y, then </MyPoint>.
   */
  public static class MyPoint {
    @Order(order = 0)
    public int x;

    @Order(order = 1)
    public int y;

    public MyPoint() {
      this(0, 0);
    }

    public MyPoint(final int x, final int y) {
      this.x = x;
      this.y = y;
    }
  }

  /**
   * Fixture for main covering a primitive 2-D array, a 3-D object array, a String array and a
   * String field; unserializeObject creates it through its public no-argument constructor.
   */
  private static class Test {

    public Test() {}

    @Order(order = 1)
    public MyPoint testAry[][][] = { { { new MyPoint(1, 2), new MyPoint(3, 4) },
        { new MyPoint(4, 5), new MyPoint(6, 7) } } };

    @Order(order = 0)
    public double doubleTestAry[][] = { { 0.1, 0.2, 0.3 }, { 0.4, 0.5, 0.6 } };

    @Order(order = 2)
    public String[] stringTestAry = new String[] { "1", "2", "3", "4", "5", "6" };

    @Order(order = 3)
    public String name = "Will";
  }

  /**
   * Ends every tag and value line; the reader splits input with Scanner.nextLine, so this only
   * works while it is a line separator.
   */
  private char fieldDelineator = '\n';

  /**
   * getScope repeats this once per nesting level; the reader trims value lines and never compares
   * tag lines, so indentation carries no meaning.
   */
  private char fieldScopeDelineator = '\t';

  /**
   * Matches a decimal character reference such as &#10; with one to five digits, captured as group
   * 1.
   */
  private static final Pattern CHAR_REFERENCE = Pattern.compile("&#(\\d{1,5});");

  private static final HashSet<Class<?>> PRIMITIVE_TYPES = getPrimitiveTypes(); // we need a list
                                                                                // of
                                                                                // primitive types
                                                                                // because the code
                                                                                // must perform
                                                                                // special handling
                                                                                // based on the
                                                                                // primitive type
                                                                                // of the object to
                                                                                // unserialize it
                                                                                // correctly

  private static HashSet<Class<?>> getPrimitiveTypes() {
    // Wrappers and primitives are both listed because reflective reads box values (an int field
    // yields an Integer) while declared field and component types stay primitive; String is
    // included so it is written as one value line.
    final HashSet<Class<?>> ret = new HashSet<>();
    ret.add(Boolean.class);
    ret.add(Character.class);
    ret.add(Byte.class);
    ret.add(Short.class);
    ret.add(Integer.class);
    ret.add(Long.class);
    ret.add(Float.class);
    ret.add(Double.class);
    ret.add(boolean.class);
    ret.add(char.class);
    ret.add(byte.class);
    ret.add(short.class);
    ret.add(int.class);
    ret.add(long.class);
    ret.add(float.class);
    ret.add(double.class);
    ret.add(String.class);
    return ret;
  }

  public char getFieldDelineator() {
    return fieldDelineator;
  }

  public Object unserializeObject(final Class<?> objClass, final InputStream stream) throws SecurityException,
                   NoSuchFieldException, IllegalArgumentException, IllegalAccessException, IOException, InstantiationException {
    // A new Scanner is made per call and buffers ahead, so bytes after the object may be consumed;
    // it decodes with the platform default charset, as the writer's getBytes() encodes.
    final Scanner scanner = new Scanner(stream);
    return unserializeObject(objClass, scanner);
  }

  /**
   * Splits on spaces and keeps name=value tokens, dropping quotes and '>'; "\t<testAry
   * type='MyPoint[][][]' length='1'>" gives type=MyPoint[][][] and length=1, and an absent
   * attribute gives null from get.
   */
  private HashMap<String, String> getTagAttributes(final String line) {
    final HashMap<String, String> map = new HashMap<>();
    final String[] data = line.split(" ");
    for (final String s : data) {
      if (s.contains("=")) {
        final String attr[] = s.split("=");
        map.put(attr[0], attr[1].replace("'", "").replace(">", ""));
      }
    }
    return map;
  }

  private Object unserializeObject(final Class<?> objClass, final Scanner scanner) throws SecurityException,
                   NoSuchFieldException, IllegalArgumentException, IllegalAccessException, InstantiationException {
    // On entry the scanner must sit at this value's opening line; on return everything through its
    // closing line is consumed, which is what lets nested recursive calls chain.
    Object valueToReturn;
    if (objClass.isArray()) {
      final Class<?> componentType = objClass.getComponentType();
      final String aryLine = scanner.nextLine();
      final HashMap<String, String> map = getTagAttributes(aryLine);
      final int length;
      try {
        // A missing length attribute reaches parseInt as null, which also throws
        // NumberFormatException, so both cases become XMLSerializeException.
        length = Integer.parseInt(map.get("length"));
      } catch (final NumberFormatException e) {
        throw new XMLSerializeException("Length was invalid for class " + objClass + " line " + aryLine, e);
      }
      valueToReturn = Array.newInstance(componentType, length);
      for (int i = 0; i < length; i++) {
        final Object value;
        // A primitive element is three lines, tag, value and closing tag, and only the middle one
        // is kept, trimmed of indentation.
        if (isPrimitive(componentType)) {
          scanner.nextLine();
          final String line = scanner.nextLine().trim();
          scanner.nextLine();
          value = unserializePrimitive(componentType, line);
        } else {
          // Array or object components recurse, and the call consumes their own opening and
          // closing lines.
          value = unserializeObject(componentType, scanner);
        }
        Array.set(valueToReturn, i, value);
      }
    } else {
      try {
        // Fields the walk below skips keep whatever the no-argument constructor set.
        valueToReturn = objClass.newInstance();
      } catch (final IllegalAccessException e) {
        throw new RuntimeException("Cannot create new instance of " + objClass + " from this context.", e);
      } catch (final InstantiationException e) {
        throw new RuntimeException("Cannot create new instance of class " + objClass + ", no empty ctor");
      }
      final Iterator<String> it = FieldOrder.orderFields(objClass);
      // Consumes the <ClassName> line without checking the name in it.
      scanner.nextLine();
      while (it.hasNext()) {
        final String fieldName = it.next();
        // getField resolves only public fields, so a name from FieldOrder that is not public ends
        // in NoSuchFieldException.
        final Field f = objClass.getField(fieldName);
        final Class<?> fieldClass = f.getType();
        final int fieldModifiers = f.getModifiers();
        // Must match the writer's filter exactly; otherwise the reader's line counts fall out of
        // step with the text.
        final boolean canMarshall = !Modifier.isStatic(fieldModifiers) && !Modifier.isTransient(fieldModifiers)
            && Modifier.isPublic(fieldModifiers);
        if (canMarshall) {
          Object fieldValue;
          try {
            if (isPrimitive(fieldClass)) {
              // opening tag, value line, closing tag
              scanner.nextLine();
              final String line = scanner.nextLine().trim();
              scanner.nextLine();
              fieldValue = unserializePrimitive(fieldClass, line);
            } else {
              // Same layout as the top-level array branch: open tag with length, the elements,
              // then a closing tag that the nextLine after the loop consumes.
              if (fieldClass.isArray()) {
                final Class<?> componentType = fieldClass.getComponentType();
                final String aryLine = scanner.nextLine();
                final HashMap<String, String> map = getTagAttributes(aryLine);
                final int length;
                try {
                  length = Integer.parseInt(map.get("length"));
                } catch (final NumberFormatException e) {
                  throw new XMLSerializeException("Length was invalid for class " + fieldClass + " line " + aryLine, e);
                }
                final Object aryValue = Array.newInstance(componentType, length);
                for (int i = 0; i < length; i++) {
                  final Object val;
                  if (isPrimitive(componentType)) {
                    scanner.nextLine();
                    final String line = scanner.nextLine().trim();
                    scanner.nextLine();
                    val = unserializePrimitive(componentType, line);
                  } else {
                    val = unserializeObject(componentType, scanner);
                  }
                  Array.set(aryValue, i, val);
                }
                fieldValue = aryValue;
                // Pops the </fieldName> closing tag; the top-level array branch relies on the
                // final nextLine instead.
                scanner.nextLine();
              } else {
                fieldValue = unserializeObject(fieldClass, scanner);
              }
            }
            // f.set unboxes wrapper values into primitive fields.
            f.set(valueToReturn, fieldValue);
          } catch (final NoSuchElementException e) {
            throw new RuntimeException("Missing data.", e);
          }
        }
      }
    }
    // For objects this is </ClassName>; for top-level and nested arrays it is the array's closing
    // tag.
    scanner.nextLine(); // pop off the last line
    return valueToReturn;
  }

  private boolean isPrimitive(final Class<?> c) {
    return PRIMITIVE_TYPES.contains(c);
  }

  /**
   * Used for array elements, tagged with the value's own class name: Double 0.1 at scope 2 gives
   * "\t\t<Double type='Double'>", "\t\t\t0.1", "\t\t</Double>" joined by fieldDelineator with no
   * trailing one; other classes give null.
   */
  private String serializeObjectAsString(final Object obj, final int scope) {
    Class<?> c = obj.getClass();
    String s;
    if (PRIMITIVE_TYPES.contains(c)) {
      final String className = c.getSimpleName();
      final String scopeStr = getScope(scope + 1);
      final String outterScopeStr = getScope(scope);
      s = outterScopeStr + "<" + className + " type='" + className + "'>" + fieldDelineator + scopeStr
          + escape(obj.toString()) + fieldDelineator + outterScopeStr + "</" + className + ">";
    } else {
      s = null;
    }
    return s;
  }

  /**
   * Field variant with the same three lines but tagged by field name, e.g. x = 1 gives <x
   * type='Integer'>; callers pass only boxed values that passed isPrimitive, so type is a wrapper
   * or String.
   */
  private String serializeObjectAsString(final Object obj, final Field f, final int scope) {
    Class<?> c = obj.getClass();
    String s;
    if (PRIMITIVE_TYPES.contains(c)) {
      final String className = c.getSimpleName();
      final String fieldName = f.getName();
      final String scopeStr = getScope(scope + 1);
      final String outterScopeStr = getScope(scope);
      // escape keeps a String value with line breaks or outer whitespace on its one line, whole.
      s = outterScopeStr + "<" + fieldName + " type='" + className + "'>" + fieldDelineator + scopeStr
          + escape(obj.toString()) + fieldDelineator + outterScopeStr + "</" + fieldName + ">";
    } else {
      s = null;
    }
    return s;
  }

  /**
   * Wrapper classes read back like their primitives, so fields declared as Integer, Boolean and so
   * on keep their value.
   */
  private Object unserializePrimitive(final Class<?> type, String s) {
    Object o;
    // Any text other than "true", in any letter case, reads as false, including empty or garbled
    // values.
    if (type == boolean.class || type == Boolean.class) {
      boolean b;
      if (s.equalsIgnoreCase("true")) {
        b = true;
      } else {
        b = false;
      }
      o = b;
    } else if (type == byte.class || type == Byte.class) {
      // The numeric parses throw NumberFormatException on bad text, and unserializeObject lets it
      // reach the caller.
      final byte b = Byte.parseByte(s);
      o = b;
    } else if (type == char.class || type == Character.class) {
      // A space char is written as &#32; and comes back as ' '; an empty value line throws
      // StringIndexOutOfBoundsException here.
      final char c = unescape(s).charAt(0);
      o = c;
    } else if (type == short.class || type == Short.class) {
      final short num = Short.parseShort(s);
      o = num;
    } else if (type == int.class || type == Integer.class) {
      final int num = Integer.parseInt(s);
      o = num;
    } else if (type == long.class || type == Long.class) {
      final long num = Long.parseLong(s);
      o = num;
    } else if (type == double.class || type == Double.class) {
      final double num = Double.parseDouble(s);
      o = num;
    } else if (type == float.class || type == Float.class) {
      final float num = Float.parseFloat(s);
      o = num;
    } else if (type == String.class) {
      // Numbers skip unescape because their toString output never contains characters that escape
      // changes.
      o = unescape(s);
    } else {
      o = null;
      s = null;
    }
    return o;
  }

  /**
   * Writes '&', line breaks and whitespace at either end, which the reader's trim would drop, as
   * character references, e.g. " a\nb" as "&#32;a&#10;b"; unescape reads them back.
   */
  private static String escape(final String value) {
    // '&' is escaped too so reference-like text survives: a literal "&#10;" is written as
    // "&#38;#10;", which unescape turns back into "&#10;", not a line break.
    final StringBuilder b = new StringBuilder();
    for (int k = 0; k < value.length(); k++) {
      final char ch = value.charAt(k);
      // The listed terminators are the ones Scanner.nextLine splits on; && binds tighter than ||,
      // so the first-or-last test applies only to spaces and control characters: "a b" stays, "a "
      // becomes "a&#32;".
      if (ch == '&' || ch == '\n' || ch == '\r' || ch == '\u0085' || ch == '\u2028' || ch == '\u2029'
          || ch <= ' ' && (k == 0 || k == value.length() - 1)) {
        b.append("&#").append((int) ch).append(';');
      } else {
        b.append(ch);
      }
    }
    return b.toString();
  }

  /**
   * Text without references comes back unchanged through appendTail; quoteReplacement is needed
   * because appendReplacement reads '$' and '\' as group references and escapes.
   */
  private static String unescape(final String line) {
    final Matcher m = CHAR_REFERENCE.matcher(line);
    final StringBuffer b = new StringBuffer();
    while (m.find()) {
      m.appendReplacement(b, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1)))));
    }
    m.appendTail(b);
    return b.toString();
  }

  /**
   * Rejects null only at the top; nested nulls are replaced by defaults, and the stream is neither
   * flushed nor closed here.
   */
  public void serializeObject(final Object obj, final OutputStream stream) throws SecurityException,
                   NoSuchFieldException, IOException, IllegalArgumentException, IllegalAccessException {
    if (obj == null) {
      throw new NullPointerException("Tried to dump undefined object");
    } else if (stream == null) {
      throw new NullPointerException("Tried to dump object to null output stream");
    }
    serializeObject(obj, stream, 0);
  }

  /**
   * Named after the array class, e.g. a double[] of 3 at scope 1 gives "\t<double[]
   * type='double[]' length='3'>"; the reader parses only length.
   */
  private String getOpenArrayTag(final Class<?> value, final int length, final int scope) {
    return getScope(scope) + "<" + value.getSimpleName() + " type='" + value.getSimpleName() + "' length='" + length
        + "'>";
  }

  /**
   * Field variant named after the field, e.g. <doubleTestAry type='double[][]' length='2'>.
   */
  private String getOpenArrayTag(final Class<?> value, final Field f, final int length, final int scope) {
    return getScope(scope) + "<" + f.getName() + " type='" + value.getSimpleName() + "' length='" + length + "'>";
  }

  /**
   * Closing tags carry no attributes, and the reader consumes them unread.
   */
  private String getCloseArrayTag(final Class<?> value, final Field f, final int scope) {
    return getScope(scope) + "</" + f.getName() + ">";
  }

  private String getCloseArrayTag(final Class<?> value, final int scope) {
    return getScope(scope) + "</" + value.getSimpleName() + ">";
  }

  private void serializeObject(final Object obj, final OutputStream stream, final int scope) throws SecurityException,
                   NoSuchFieldException, IOException, IllegalArgumentException, IllegalAccessException {
    // Fields are written in annotation order, each value on its own line,
    // nested objects and arrays recursively with one more level of indentation
    final Class<?> objClass = obj.getClass();
    final Iterator<String> it = FieldOrder.orderFields(obj.getClass());
    // Encoded once with the platform default charset, the same one the reader's Scanner decodes
    // with.
    final byte outterScopeLine[] = getScope(scope).getBytes();
    final String className = obj.getClass().getSimpleName();
    if (objClass.isArray()) {
      final Class<?> componentType = objClass.getComponentType();
      final int length = Array.getLength(obj);
      final String aryLine = getOpenArrayTag(objClass, length, scope);
      stream.write(aryLine.getBytes());
      stream.write(fieldDelineator);
      for (int i = 0; i < length; i++) { // enumerate the ary
        // A null element is written as its default: "" or 0, or a freshly constructed instance, so
        // it reads back as non-null.
        final Object itm = elementOrDefault(Array.get(obj, i), componentType, obj);
        // The declared component type picks the layout, as on the reader side, not each element's
        // runtime class.
        if (isPrimitive(componentType)) {
          final String marshalledValue = serializeObjectAsString(itm, scope + 1);
          stream.write((marshalledValue + fieldDelineator).getBytes());
        } else {
          serializeObject(itm, stream, scope + 1);
        }
      }
      final String closeAryLine = getCloseArrayTag(objClass, scope);
      stream.write(closeAryLine.getBytes());
      stream.write(fieldDelineator);
    } else {
      stream.write(outterScopeLine);
      // Tagged with the class simple name even for a nested field value; the reader skips this
      // line unread.
      stream.write(("<" + className + ">" + fieldDelineator).getBytes());
      final int fieldScope = scope + 1;
      while (it.hasNext()) {
        String fieldName = it.next();
        final Field f = objClass.getField(fieldName);
        final int fieldModifiers = f.getModifiers();
        final boolean canMarshall = !Modifier.isStatic(fieldModifiers) && !Modifier.isTransient(fieldModifiers)
            && Modifier.isPublic(fieldModifiers);
        if (canMarshall) {
          Object value = f.get(obj);
          // Null fields are replaced the same way; an object class without an accessible
          // no-argument constructor makes this fail.
          if (value == null) {
            try {
              // E.g. a null Integer field is written as 0, a null String as an empty value line
              // and a null int[] as length 0.
              value = instantiateInstance(f.getType());
            } catch (final InstantiationException e) {
              throw new RuntimeException("Class " + f.getType() + " was null couldn't be instantiated.", e);
            }
          }
          final Class<?> valueClass = value.getClass();
          if (isPrimitive(valueClass)) {
            final String marshalledValue = serializeObjectAsString(value, f, fieldScope);
            if (marshalledValue != null) {
              stream.write((marshalledValue + fieldDelineator).getBytes());
            }
          } else if (valueClass.isArray()) {
            // Component type comes from the declared field type, as the reader derives it, not
            // from the runtime array class.
            final Class<?> componentType = f.getType().getComponentType();
            final int length = Array.getLength(value);
            stream.write(getOpenArrayTag(valueClass, f, length, fieldScope).getBytes());
            stream.write(fieldDelineator);
            if (isPrimitive(componentType)) {
              for (int i = 0; i < length; i++) { // enumerate the ary
                final Object itm = elementOrDefault(Array.get(value, i), componentType, value);
                final String marshalledValue = serializeObjectAsString(itm, fieldScope + 1);
                stream.write((marshalledValue + fieldDelineator).getBytes());
              }
            } else {
              for (int i = 0; i < length; i++) { // enumerate the ary
                final Object itm = elementOrDefault(Array.get(value, i), componentType, value);
                serializeObject(itm, stream, fieldScope + 1);
              }
            }
            stream.write(getCloseArrayTag(valueClass, f, fieldScope).getBytes());
            stream.write(fieldDelineator);
          } else { // Actual object
            // The nested object is written under its class name one level deeper, and the reader's
            // recursive call consumes it whole.
            serializeObject(value, stream, fieldScope);
          }
        }
      }
      stream.write(outterScopeLine);
      stream.write(("</" + className + ">\n").getBytes());
    }
  }

  /**
   * Only object-typed arrays can hold null, which becomes instantiateInstance of the component
   * type, e.g. null in a String[] becomes "".
   */
  private Object elementOrDefault(final Object itm, final Class<?> componentType, final Object ary)
                   throws IllegalAccessException, NoSuchFieldException {
    if (itm != null) {
      return itm;
    }
    try {
      return instantiateInstance(componentType);
    } catch (final InstantiationException e) {
      throw new RuntimeException("A class in array " + ary + " was null and couldn't be instantiated.", e);
    }
  }

  /**
   * An array becomes an empty one and a wrapper its primitive's default (Integer 0, Boolean false),
   * as neither has a no-argument constructor.
   */
  private Object instantiateInstance(final Class<?> c) throws IllegalAccessException, InstantiationException,
                   NoSuchFieldException {
    if (c.isArray()) {
      return Array.newInstance(c.getComponentType(), 0);
    } else if (isPrimitive(c) && c != String.class) {
      // Wrappers expose their primitive class in the public static TYPE field; a one-element array
      // of it holds that primitive's default, returned boxed, e.g. Double gives 0.0.
      return Array.get(Array.newInstance((Class<?>) c.getField("TYPE").get(null), 1), 0);
    }
    // String and other classes need an accessible no-argument constructor; String yields "".
    return c.newInstance();
  }

  /**
   * Returns scope copies of the tab, e.g. scope 2 gives two tabs.
   */
  private String getScope(final int scope) {
    String line = "";
    for (int i = 0; i < scope; i++) {
      line += fieldScopeDelineator;
    }
    return line;
  }

  /**
   * Round trip: writes a Test to test_object.xml, reads it back through a second stream on the
   * same file, then prints the copy re-serialized to standard output.
   */
  public static void main(final String[] args) {
    Test test = new Test();
    XMLSerializer s = new XMLSerializer();
    File file = new File("test_object.xml");
    FileOutputStream ostream = null;
    FileInputStream istream = null;
    try {
      ostream = new FileOutputStream(file);
      // Opened after the output stream has truncated the file; FileOutputStream writes go straight
      // to the file, so reading after serializeObject sees all of it without a flush.
      istream = new FileInputStream(file);
    } catch (final FileNotFoundException e) {
      e.printStackTrace();
    }
    try {
      s.serializeObject(test, ostream);
      final Object o = s.unserializeObject(Test.class, istream);
      final Test t = (Test) o;
      s.serializeObject(t, System.out);
    } catch (final SecurityException e) {
      e.printStackTrace();
    } catch (final IllegalArgumentException e) {
      e.printStackTrace();
    } catch (final NoSuchFieldException e) {
      e.printStackTrace();
    } catch (final IOException e) {
      e.printStackTrace();
    } catch (final IllegalAccessException e) {
      e.printStackTrace();
    } catch (final InstantiationException e) {
      e.printStackTrace();
    } finally {
      // Both streams are closed here whether the round trip succeeded or threw.
      try {
        if (ostream != null) {
          ostream.close();
        }
        if (istream != null) {
          istream.close();
        }
      } catch (final IOException e) {
        e.printStackTrace();
      }
    }
  }
}
