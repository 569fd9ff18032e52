package cti.turboview.serialization;

/**
 * Unchecked, thrown when serialized data cannot be read back, e.g. a bad array length.
 */
public class XMLSerializeException extends RuntimeException {
  /**
   * Fixed for Java serialization of the exception itself.
   */
  private static final long serialVersionUID = 1L;

  /**
   * The cause keeps the underlying failure.
   */
  public XMLSerializeException(String msg, Throwable cause) {
    super(msg, cause);
  }
}
