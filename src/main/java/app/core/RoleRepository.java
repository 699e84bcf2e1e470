/*
 * Contract for a role data source offering an observing call and a one-shot fetch.
 */
package app.core;

import java.util.Collection;

import kotlin.jvm.functions.Function1;

public interface RoleRepository {
  Collection observe(FlowCollector collector, Function1 transform);

  FlowResult fetch(FlowSource flow, FlowTransform transform);
}
