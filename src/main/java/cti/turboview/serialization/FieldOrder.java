package cti.turboview.serialization;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Decides the order in which the serializers visit a class's fields.
 */
public final class FieldOrder {

  /**
   * Names of all public fields, inherited ones included: fields with @Order first by their order
   * value (ties by name), then fields without it by name. Static and transient fields are listed
   * too; callers skip them.
   */
  public static Iterator<String> orderFields(Class<?> c) {
    List<Field> fields = new ArrayList<>();
    // getFields gives no fixed order, so sorting lets writer and reader visit fields alike.
    Collections.addAll(fields, c.getFields());
    Collections.sort(fields, new Comparator<Field>() {
      @Override
      public int compare(Field a, Field b) {
        Order oa = a.getAnnotation(Order.class);
        Order ob = b.getAnnotation(Order.class);
        if (oa != null && ob != null && oa.order() != ob.order())
          return oa.order() < ob.order() ? -1 : 1;
        // Ordered fields come before unordered ones.
        if (oa != null && ob == null) return -1;
        if (oa == null && ob != null) return 1;
        // Names break ties, so equal orders still give a stable order on both sides.
        return a.getName().compareTo(b.getName());
      }
    });
    List<String> names = new ArrayList<>();
    for (Field f : fields)
      names.add(f.getName());
    return names.iterator();
  }
}
