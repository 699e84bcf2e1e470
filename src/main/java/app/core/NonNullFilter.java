/*
 * Stateless shared transformer that copies a list into a new ArrayList, dropping null entries and
 * keeping the rest in their original order.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public final class NonNullFilter implements Transformer {
  public static final NonNullFilter INSTANCE = new NonNullFilter();

  @Override
  public final Object apply(Object obj) {
    List input = (List) obj;
    ArrayList result = new ArrayList();
    for (ChatRoleEntry entry : (List<ChatRoleEntry>) input) {
      if (entry != null) {
        result.add(entry);
      }
    }
    return result;
  }
}
