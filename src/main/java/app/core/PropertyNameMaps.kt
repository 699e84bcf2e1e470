package app.core

/**
 * Maps built-in member names to the JVM names of their getters, with lookups derived from that map.
 */
object PropertyNameMaps {

    /**
     * Several members can share one getter name: both "size" keys map to size, so the map cannot
     * be inverted one-to-one.
     */
    val keyNameMap: Map<MemberKey, FlowSource> = mapOf(
        CommonUtils.childOf(BuiltinTypeNames.enumType, "name") to FlowSource.of("name"),
        CommonUtils.childOf(BuiltinTypeNames.enumType, "ordinal") to FlowSource.of("ordinal"),
        CommonUtils.childNamed("size", BuiltinTypeNames.collectionType) to FlowSource.of("size"),
        CommonUtils.childNamed("size", BuiltinTypeNames.mapType) to FlowSource.of("size"),
        CommonUtils.childOf(BuiltinTypeNames.charSequenceType, "length") to FlowSource.of("length"),
        CommonUtils.childNamed("keys", BuiltinTypeNames.mapType) to FlowSource.of("keySet"),
        CommonUtils.childNamed("values", BuiltinTypeNames.mapType) to FlowSource.of("values"),
        CommonUtils.childNamed("entries", BuiltinTypeNames.mapType) to FlowSource.of("entrySet"),
    )

    // JVM getter name to the distinct short names of the members that use it.
    val aliasesByName: Map<FlowSource, List<FlowSource>> = keyNameMap.entries
        .map { (key, value) -> key.shortName() to value }
        .groupBy(Pair<FlowSource, FlowSource>::second, Pair<FlowSource, FlowSource>::first)
        .mapValues { it.value.toSet().toList() }

    val mappedKeys: Set<MemberKey> = keyNameMap.keys

    /**
     * Being a set, members whose short names match contribute one entry.
     */
    val keyNames: Set<FlowSource> = buildSet { mappedKeys.mapTo(this) { it.shortName() } }
}
