/*
 * Message type holding paging, count and timestamp fields, whose one shared default instance is
 * built and registered with the message base class when the class loads. The message runtime
 * reaches it only through dispatchMethod, which maps a request index to an object.
 */
package app.core;

public final class RoleListMessage extends GeneratedMessageBase {
  private static final RoleListMessage DEFAULT_INSTANCE;

  private int bitField;

  private int limit;
  private long timestamp;
  private int offset;
  private int count;
  private RoleField roles;
  /**
   * Every new instance, the default one included, starts with a page size of 1000.
   */
  private int pageSize = 1000;

  public static RoleListMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  // Answers the message runtime by request index: initialized flag, schema info, new instance, builder, default instance.
  @Override
  public final Object dispatchMethod(int method, GeneratedMessageBase arg1) {
    // The switch runs on method - 1, so request 1 returns the flag byte 1 and request 3 returns
    // schema info; indexes outside 1 to 6 fall through to null.
    switch(method - 1) {
      case 0:
        return (byte) 1;
      case 1:
        return null;
      case 2:
        Object[] objects = {"", "", FieldVerifier.INSTANCE, "", "", "", "", ""};
        return new MessageSchemaInfo(DEFAULT_INSTANCE, "", objects);
      case 3:
        return new RoleListMessage();
      case 4:
        return new MessageFactory(2);
      case 5:
        return DEFAULT_INSTANCE;
    }
    return null;
  }

  static {
    DEFAULT_INSTANCE = new RoleListMessage();
    GeneratedMessageBase.registerDefaultInstance(RoleListMessage.class, DEFAULT_INSTANCE);
  }
}
