package cti.turboview.serialization;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Position of a public field when serialized; lower values are written first.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Order {
  /**
   * Negative values come before zero. Equal values are ordered by field name.
   */
  int order();
}
