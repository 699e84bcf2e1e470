/*
 * Turns annotation extension lists stored on protobuf messages into annotation objects. The
 * protocol supplies one extension key per message kind, and each loader reads its list and passes
 * every entry to a ChatRoleStore, together with a name resolver taken from the container or passed
 * in. When an extension is missing, the result is an empty list. Container, delegate-field and
 * backing-field annotations always come back empty, and property constants always come back null.
 */
package app.core

class ProtoAnnotationLoader(
    module: ModuleContext,
    notFoundClasses: NotFoundClassTable,
    protocol: BuiltInAnnotationProtocol
) : AnnotationLoader {
    /**
     * Supplies the extension keys used to look up annotations on each proto kind.
     */
    private val protocol: AnnotationProtocol
    /**
     * Built in init from the module and the not-found class table, and used for every annotation
     * and value conversion.
     */
    private val deserializer: ChatRoleStore

    override fun loadClassAnnotations(
        container: ClassProtoContainer
    ): List<Any?> {
        // A missing extension reads as null, and the elvis operator below turns that into an empty
        // list.
        val ext = container.classProto.getExtension(protocol.classAnnotation) as List<*>?
        val annotations = ext ?: EmptyListHolder.EMPTY
        return annotations.map {
            deserializer.deserializeAnnotation(it as AnnotationProto, container.nameResolver)
        }
    }

    override fun loadAnnotationsForContainer(
        container: ProtoContainer,
        proto: ProtoMessage,
        kind: CallableKind
    ): List<Any?> {
        return EmptyListHolder.EMPTY
    }

    override fun loadPropertyDefaultValue(
        container: ProtoContainer,
        proto: PropertyProto,
        expectedType: TypeRef
    ): Any? {
        // When the property has no default value extension, the result is null and no conversion
        // runs.
        val value = CloseableUtils.extensionOrNull(proto, protocol.propertyDefaultValue) as ValueProto?
        return value?.let {
            // The value is converted against the expected type, so one proto value can turn into
            // different results for different target types.
            deserializer.convertValue(expectedType, it, container.nameResolver)
        }
    }

    override fun loadTypeAnnotations(
        proto: TypeProto,
        nameResolver: NameTable
    ): List<Any?> {
        // Type and function annotations have no container, so the resolver given by the caller is
        // used.
        val ext = proto.getExtension(protocol.typeAnnotation) as List<*>?
        val annotations = ext ?: EmptyListHolder.EMPTY
        return annotations.map {
            deserializer.deserializeAnnotation(it as AnnotationProto, nameResolver)
        }
    }

    override fun loadPropertyAnnotations(
        container: ProtoContainer,
        proto: ProtoMessage,
        kind: CallableKind
    ): List<Any?> {
        // The extension key depends on the message type, and for a property proto the kind's
        // ordinal picks the property (1), getter (2) or setter (3) key. Any other ordinal, or any
        // other message type, throws IllegalStateException.
        val ext = when (proto) {
            is ConstructorProto -> proto.getExtension(protocol.constructorAnnotation)
            is MethodProto -> proto.getExtension(protocol.methodAnnotation)
            is PropertyProto -> when (kind.ordinal) {
                1 -> proto.getExtension(protocol.propertyAnnotation)
                2 -> proto.getExtension(protocol.propertyGetterAnnotation)
                3 -> proto.getExtension(protocol.propertySetterAnnotation)
                else -> error("Unsupported callable kind with property proto")
            }
            else -> error("Unknown message: $proto")
        } as List<*>?
        val annotations = ext ?: EmptyListHolder.EMPTY
        return annotations.map {
            deserializer.deserializeAnnotation(it as AnnotationProto, container.nameResolver)
        }
    }

    override fun loadValueParameterAnnotations(
        container: ProtoContainer,
        callableProto: ProtoMessage,
        kind: CallableKind,
        index: Int,
        proto: ValueParameterProto
    ): List<Any?> {
        // Annotations are read only from the parameter's own proto.
        val ext = proto.getExtension(protocol.parameterAnnotation) as List<*>?
        val annotations = ext ?: EmptyListHolder.EMPTY
        return annotations.map {
            deserializer.deserializeAnnotation(it as AnnotationProto, container.nameResolver)
        }
    }

    override fun loadPropertyConstant(
        container: ProtoContainer,
        proto: PropertyProto,
        expectedType: TypeRef
    ): Any? {
        return null
    }

    override fun loadFunctionAnnotations(
        proto: FunctionProto,
        nameResolver: NameTable
    ): List<Any?> {
        val ext = proto.getExtension(protocol.functionAnnotation) as List<*>?
        val annotations = ext ?: EmptyListHolder.EMPTY
        return annotations.map {
            deserializer.deserializeAnnotation(it as AnnotationProto, nameResolver)
        }
    }

    override fun loadEnumEntryAnnotations(
        container: ClassProtoContainer,
        proto: EnumEntryProto
    ): List<Any?> {
        val ext = proto.getExtension(protocol.enumEntryAnnotation) as List<*>?
        val annotations = ext ?: EmptyListHolder.EMPTY
        return annotations.map {
            deserializer.deserializeAnnotation(it as AnnotationProto, container.nameResolver)
        }
    }

    override fun loadDelegateFieldAnnotations(
        container: ProtoContainer,
        proto: PropertyProto
    ): List<Any?> {
        return EmptyListHolder.EMPTY
    }

    override fun loadPropertyBackingFieldAnnotations(
        container: ProtoContainer,
        proto: PropertyProto
    ): List<Any?> {
        return EmptyListHolder.EMPTY
    }

    /**
     * The fields have no initializers, so this block is where both are set before any loader
     * method can run.
     */
    init {
        this.deserializer = ChatRoleStore(module, notFoundClasses)
        this.protocol = protocol
    }
}
