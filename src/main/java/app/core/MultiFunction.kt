/*
 * A single-argument function object that dispatches on the integer kind fixed at construction and
 * treats context as the state for that case. Each case in invoke casts input and context to the
 * types it expects: it resolves type parameters, filters methods, erases type parameters to their
 * upper bounds, reads annotations through reflection, deserializes classes and builds serial
 * descriptors, among other small tasks. Kinds 17 to 21 go through buildDescriptor and
 * describeElement, which check kind again to choose their own branch. The object keeps no mutable
 * state of its own; kinds 8, 14, 15 and the default case have effects only through the context
 * they were given.
 */
package app.core

import java.lang.reflect.Method
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.LinkedHashSet

/**
 * Single-argument function whose behaviour is selected by [kind]; [context] holds the state
 * captured for that behaviour.
 */
class MultiFunction(
    public val kind: Int,
    public val context: Any?,
) : FunctionBase<Any?>(1), Function1<Any?, Any?> {

  /**
   * Builds the text "name: serialName" for the element at index. Kind 18 reads the parallel field
   * and section lists of a SectionFieldMapping, and every other kind reads the element names and
   * descriptors of a GeneratedDescriptor. index must be valid for both lists. For example, index 0
   * pairs the first field name with the serial name of the first section. invoke calls this for
   * kinds 18 and 20.
   */
  fun describeElement(index: Int): String {
      return when (kind) {
          18 -> {
              val mapping = context as SectionFieldMapping
              "${mapping.field[index]}: ${mapping.section[index].serialName()}"
          }
          else -> {
              val mapper = context as GeneratedDescriptor
              "${mapper.elementNames[index]}: ${mapper.elementDescriptor(index).serialName()}"
          }
      }
  }

  /**
   * Fills builder with elements for kinds 17, 19 and 21, which invoke forwards here. The order of
   * the element calls sets the element indices: kind 17 gives "type" index 0 and "value" index 1,
   * and the default branch gives first, second and third indices 0, 1 and 2. Kind 19 adds no
   * elements and only copies annotations.
   */
  fun buildDescriptor(builder: SerialDescriptorBuilder) {
      when (kind) {
          17 -> {
              BuiltinSerializers.serializerFor(StringTypeCompanion.instance)
              SerialDescriptorBuilder.element(builder, "type", StringTypeSerializer.descriptor)
              val mapper = context as PolymorphicSource
              // The value element is named after the base class, so a base class whose
              // simpleName() is Shape gives "kotlinx.serialization.Polymorphic<Shape>".
              SerialDescriptorBuilder.element(builder, "value", DescriptorBuilders.buildSerialDescriptor(
                  "kotlinx.serialization.Polymorphic<${mapper.baseClass.simpleName()}>",
                  ValueKind.instance,
                  emptyArray<ElementDescriptor>(),
                  DispatchingLambda2.holderDescriptor
              ))
              // The annotations are set after both elements are added, which replaces whatever the
              // builder held before.
              val value = mapper.annotations
              builder.annotations = value
          }
          19 -> {
              builder.annotations = (context as ContextualSource).annotations
          }
          else -> {
              val mapping = context as TripleCodec
              SerialDescriptorBuilder.element(builder, "first", mapping.firstSerializer.descriptor)
              SerialDescriptorBuilder.element(builder, "second", mapping.secondSerializer.descriptor)
              SerialDescriptorBuilder.element(builder, "third", mapping.thirdSerializer.descriptor)
          }
      }
  }

  /**
   * Each branch casts input and context to the types its kind expects, so a context of the wrong
   * type throws ClassCastException. Cases run only for their side effects return Unit.
   */
  override fun invoke(input: Any?): Any? {
      return when (kind) {
          0 -> {
              val typeParameter = input as TypeParameterElement
              val scope = context as TypeParameterScope
              // Only type parameters listed in the scope's index map are resolved, and any other
              // parameter yields null.
              val index = scope.parameterIndices.get(typeParameter) as Int?
              if (index != null) {
                  val outer = scope.outerContext
                  // The child context takes its components and default qualifiers from the outer
                  // context and its scope from this one. The owner's annotations are then copied
                  // in, so the lazy parameter sees them.
                  val childContext = DeepLinkBuilder(
                      outer.components as ResolverComponents,
                      scope,
                      outer.defaultQualifiers as LazyHolder
                  )
                  val owner = scope.owner
                  val annotatedContext = ContextExtensions.copyWithAnnotations(childContext, owner.annotations)
                  // The position is offset by the scope's indexOffset. For example, an offset of 2
                  // and a map index of 1 give position 3.
                  LazyTypeParameter(annotatedContext, typeParameter, scope.indexOffset + index, owner)
              } else {
                  null
              }
          }
          1 -> {
              val method = input as MethodElement
              // The member filter runs first, and when it rejects the method the declaring class
              // is never inspected.
              val matchesFilter = (context as MemberFilterHolder).memberFilter.invoke(method) as Boolean
              if (matchesFilter) {
                  // Rejects equals/hashCode/toString of Object when they are declared on an interface.
                  val declaringClass = (method.member() as Method).declaringClass
                  // The name must match and the parameter shape must match too. toString and
                  // hashCode count only with an empty parameter list. equals counts only when its
                  // parameter is typed with the class java.lang.Object, so an interface that
                  // declares equals(String) keeps that method.
                  val isInterfaceObjectMethod = declaringClass.isInterface &&
                      when (method.name().asString()) {
                          "toString" -> (method.parameters() as ArrayList<*>).isEmpty()
                          "hashCode" -> (method.parameters() as ArrayList<*>).isEmpty()
                          "equals" -> {
                              // A missing parameter, or a parameter type that is not a classifier
                              // type, makes the test false, and the method is kept.
                              val renderedParameter = CollectionUtils.elementOrNull(method.parameters()) as ValueParameterElement?
                              val classifierType = renderedParameter?.type as? ClassifierTypeElement
                              if (classifierType == null) {
                                  false
                              } else {
                                  val classifier = classifierType.classifier
                                  if (classifier is ClassLike) {
                                      val fqName = (classifier as ClassElement).fqName()
                                      fqName != null && fqName.asString() == "java.lang.Object"
                                  } else {
                                      false
                                  }
                              }
                          }
                          else -> false
                      }
                  // The result is negated, so true means the method passed the filter and is kept.
                  !isInterfaceObjectMethod
              } else {
                  false
              }
          }
          2 -> {
              val tree = context as LazyClass
              // input is ignored here. The scope is built from the lazy class's own state, with
              // the boolean set to true only when originalDescriptor is non-null.
              LazyMemberScope(tree.classContext, tree, tree.classElement, tree.originalDescriptor != null, tree.unsubstitutedScope)
          }
          3 -> {
              // Erases a type parameter to a type built from its upper bounds. The visited set in
              // the attributes guards against cycles: a parameter whose original is already in it
              // skips erasure and goes straight to the default type or the fallback.
              val typeVariable = input as ErasureRequest
              val resolver = context as UpperBoundEraser
              val typeParameter = typeVariable.typeParameter
              val attributes = typeVariable.attributes
              val visited = attributes.visitedParameters
              val defaultType = attributes.defaultType
              if (visited == null || !visited.contains(typeParameter.original())) {
                  // Erases every type parameter reachable from this one, then substitutes the
                  // erased bounds into the first class-typed upper bound in the bound chain.
                  val ownType = typeParameter.defaultType()
                  // LinkedHashSet keeps the bounds in collection order, and erasedUpperBounds
                  // keeps that same order.
                  val collected = LinkedHashSet<TypeVariableDescriptor>()
                  TypeErasureUtils.collectUpperBounds(ownType, ownType, collected, visited)
                  val capacity = MapSizing.capacityFor(IterableSizes.sizeOrDefault(collected, 10))
                  // The map capacity never goes below 16, whatever size hint comes back.
                  val erasedUpperBounds = LinkedHashMap<Any?, Any?>(if (capacity < 16) 16 else capacity)
                  for (upperBound in collected) {
                      val projection =
                          if (visited != null && visited.contains(upperBound)) {
                              StarProjections.projectionOf(upperBound, attributes)
                          } else {
                              val projectionComputer = resolver.projectionComputer as ProjectionComputer?
                              val keepFlexibility = typeVariable.keepFlexibility
                              val boundAttributes =
                                  if (keepFlexibility) attributes else attributes.withFlexibility(FlexibilityKind.INFLEXIBLE)
                              val currentVisited = attributes.visitedParameters
                              // The recursive call sees the visited set extended with the current
                              // parameter, or a new singleton set when there was none, so deeper
                              // calls stop when they reach it.
                              val erasedBound = resolver.getErasedUpperBound(
                                  upperBound,
                                  keepFlexibility,
                                  ErasureAttributes.copyWith(
                                      attributes,
                                      null,
                                      if (currentVisited != null) {
                                          SetUtils.plusElement(currentVisited, typeParameter)
                                      } else {
                                          SetFactory.singleton(typeParameter)
                                      },
                                      null,
                                      23
                                  )
                              )
                              projectionComputer!!
                              ProjectionComputer.computeProjection(upperBound, boundAttributes, erasedBound)
                          }
                      // Projections are keyed by the bound's constructor key, so the substitutor
                      // replaces each erased type constructor with its projection.
                      erasedUpperBounds.put(upperBound.constructorKey(), projection)
                  }
                  // This is the visited set as it stood before this call, without the current
                  // parameter, and it is used both for substitution and as the stop set below.
                  val stopVisited = attributes.visitedParameters

                  val substitutor = Substitutor.create(
                      ConstructorSubstitutions.byConstructorsMap(ConstructorSubstitution.companion, erasedUpperBounds)
                  )
                  // Only the first declared upper bound is used. When it names a class, the erased
                  // substitution of that bound is returned at once.
                  val firstUpperBound = CollectionUtils.firstElement(typeParameter.upperBounds) as TypeRef
                  if (firstUpperBound.typeConstructor().declaredClassifier() is ClassSymbol) {
                      return TypeErasureUtils.substituteErased(firstUpperBound, substitutor, erasedUpperBounds, stopVisited)
                  }

                  // Otherwise the first bounds of type variables are followed along a chain. For
                  // example, with T : U and U : List<X>, the walk reaches List<X> and returns its
                  // substitution. The walk stops once the current variable is in the stop set.
                  val stopAt = stopVisited ?: SetFactory.singleton(resolver)
                  var current = firstUpperBound.typeConstructor().declaredClassifier() as TypeVariableDescriptor
                  while (!stopAt.contains(current)) {
                      val nextUpperBound = CollectionUtils.firstElement(current.upperBounds) as TypeRef
                      if (nextUpperBound.typeConstructor().declaredClassifier() is ClassSymbol) {
                          return TypeErasureUtils.substituteErased(nextUpperBound, substitutor, erasedUpperBounds, stopVisited)
                      }
                      current = nextUpperBound.typeConstructor().declaredClassifier() as TypeVariableDescriptor
                  }
                  // A default type wins when defaultTypeOrNull gives a non-null result. Otherwise
                  // the resolver's fallback error type is returned.
                  if (defaultType != null) {
                      val replaced = TypeErasureUtils.defaultTypeOrNull(defaultType)
                      if (replaced != null) {
                          return replaced
                      }
                  }
                  return (resolver.fallbackType as LazyHolder).value as ErrorType
              }
              // Same tail as above, reached when the parameter was already visited.
              if (defaultType != null) {
                  val replaced = TypeErasureUtils.defaultTypeOrNull(defaultType)
                  if (replaced != null) {
                      return replaced
                  }
              }
              (resolver.fallbackType as LazyHolder).value as ErrorType
          }
          4 -> {
              // Returns true only for a JavaAnnotationRef that either applies to type use or is
              // checked under TYPE_PARAMETER_BOUNDS applicability. A SourceAnnotation is resolved
              // before the check, and any other annotation gives false.
              val computer = context as TypeQualifierComputer
              val v = input as AnnotationElement
              if (v is SourceAnnotation) {
                  v.resolve()
              }
              if (v is JavaAnnotationRef) {
                  ((computer.qualifierContext as DeepLinkBuilder).components as ResolverComponents).typeSettings!!
                  v.appliesToTypeUse || computer.applicability == QualifierApplicability.TYPE_PARAMETER_BOUNDS
              } else {
                  false
              }
          }
          5 -> {
              val scope = input as SignatureScope
              context as SignatureTemplates
              val typeName = SignatureTemplates.utilType("Spliterator")
              val qualifier = QualifierPresets.defaultQualifier
              // The same default qualifier is passed for both qualifier arguments. The block
              // returns Unit.
              scope.typeWithQualifiers(typeName, qualifier, qualifier)
              Unit
          }
          6 -> {
              val block = input as CallableNode
              // The parameter index comes from the context, so it must be within the callable's
              // value parameter list.
              val p = block.valueParameters().get((context as IndexedParameter).index) as TypedVariable
              p.type()
          }
          7 -> {
              // Builds an AnnotationStorage for a class read through reflection. input must be a
              // ReflectClassFile. Methods, then constructors, then fields are walked, and one
              // visitor collects method and constructor annotations.
              val token = input as KotlinClassSource
              val args = context as AnnotationLoader
              val memberAnnotations = HashMap<Any?, Any?>()
              val propertyConstants = HashMap<Any?, Any?>()
              val annotationParameterDefaults = HashMap<Any?, Any?>()
              val loader = AnnotationMemberVisitor(args, memberAnnotations, propertyConstants)
              val klass = (token as ReflectClassFile).klass
              for (method in klass.declaredMethods) {
                  val methodSig = SignatureParser.grabArgument(method.name)
                  // The signature is "(" followed by each parameter type's descriptor, then ")"
                  // and the return type's descriptor.
                  val desc = StringBuilder("(")
                  for (parameterType in method.parameterTypes) {
                      desc.append(ReflectSignatures.descriptorOf(parameterType))
                  }
                  desc.append(")").append(ReflectSignatures.descriptorOf(method.returnType))
                  val sig = desc.toString()
                  // Each visitMethod call is paired with one visitEnd call after all of that
                  // method's annotations are visited.
                  val generator = loader.visitMethod(methodSig, sig)
                  for (annotation in method.declaredAnnotations) {
                      val layoutClass = ClassMapping.javaClassOf(ClassMapping.annotationClassOf(annotation))
                      // When the visitor returns null for an annotation, its arguments are not
                      // processed.
                      generator.visitAnnotation(ReflectSignatures.classIdOf(layoutClass), AnnotationSource(annotation))?.let { it1 ->
                          NullableEitherSerializer.buildSerializableSwitchCases(it1, annotation, layoutClass)
                      }
                  }

                  val parameterAnnotations = method.parameterAnnotations
                  // For methods, the array index is used directly as the parameter index.
                  for (i in parameterAnnotations.indices) {
                      for (annotation in parameterAnnotations[i]) {
                          val layoutClass = ClassMapping.javaClassOf(ClassMapping.annotationClassOf(annotation))
                          val classId = ReflectSignatures.classIdOf(layoutClass)
                          generator.visitParameterAnnotation(i, classId, AnnotationSource(annotation))?.let { it1 ->
                              NullableEitherSerializer.buildSerializableSwitchCases(it1, annotation, layoutClass)
                          }
                      }
                  }
                  generator.visitEnd()
              }
              for (constructor in klass.declaredConstructors) {
                  val name = ReservedNames.constructorName
                  val desc = StringBuilder("(")
                  for (parameterType in constructor.parameterTypes) {
                      desc.append(ReflectSignatures.descriptorOf(parameterType))
                  }
                  // Constructor descriptors always end in ")V", and every constructor uses the
                  // same reserved name.
                  desc.append(")V")
                  val sig = desc.toString()
                  val generator = loader.visitMethod(name, sig)

                  for (annotation in constructor.declaredAnnotations) {
                      val layoutClass = ClassMapping.javaClassOf(ClassMapping.annotationClassOf(annotation))
                      generator.visitAnnotation(ReflectSignatures.classIdOf(layoutClass), AnnotationSource(annotation))?.let { it1 ->
                          NullableEitherSerializer.buildSerializableSwitchCases(it1, annotation, layoutClass)
                      }
                  }

                  // Parameter annotations may cover only the trailing parameters, so their
                  // indices are shifted by the number of parameters without an entry.
                  val parameterAnnotations = constructor.parameterAnnotations
                  if (parameterAnnotations.isNotEmpty()) {
                      // For example, 3 parameter types and 2 annotation arrays give an offset of
                      // 1, so array entry 0 is reported as parameter 1. An empty array skips the
                      // loop.
                      val offset = constructor.parameterTypes.size - parameterAnnotations.size
                      for (i in parameterAnnotations.indices) {
                          for (annotation in parameterAnnotations[i]) {
                              val layoutClass = ClassMapping.javaClassOf(ClassMapping.annotationClassOf(annotation))
                              val classId = ReflectSignatures.classIdOf(layoutClass)
                              generator.visitParameterAnnotation(i + offset, classId, AnnotationSource(annotation))?.let { it1 ->
                                  NullableEitherSerializer.buildSerializableSwitchCases(it1, annotation, layoutClass)
                              }
                          }
                      }
                  }
                  generator.visitEnd()
              }
              for (field in klass.declaredFields) {
                  val name = SignatureParser.grabArgument(field.name)
                  val desc = ReflectSignatures.descriptorOf(field.type)
                  // Fields are keyed by a signature built from the field name and the type
                  // descriptor.
                  val fieldSig = StaticFinal.compileWithPool(name.asString(), desc)
                  val annotations = ArrayList<Any?>()
                  for (annotation in field.declaredAnnotations) {
                      val layoutClass = ClassMapping.javaClassOf(ClassMapping.annotationClassOf(annotation))
                      val classId = ReflectSignatures.classIdOf(layoutClass)
                      // Field annotations go straight to the loader's loadAnnotation and are
                      // collected in a local list, not through a method visitor.
                      loader.loader.loadAnnotation(classId, AnnotationSource(annotation), annotations)?.let { it1 ->
                          NullableEitherSerializer.buildSerializableSwitchCases(it1, annotation, layoutClass)
                      }
                  }
                  // Fields without annotations leave no entry in the map.
                  if (annotations.isNotEmpty()) loader.memberAnnotations.put(fieldSig, annotations)
              }
              AnnotationStorage(memberAnnotations, propertyConstants, annotationParameterDefaults)
          }
          8 -> {
              val elements = context as ElementCollector
              // Adds the input to the collector held in context and returns Unit.
              elements.add(input)
              Unit
          }
          9 -> {
              val receiver = input as ModuleNode
              // Returns the module built-ins' primitive array type for the kind held in context.
              receiver.builtIns().getPrimitiveArrayKotlinType(context as PrimitiveTypeKind)
          }
          10 -> {
              val location = input as QualifiedName
              val registry = context as DeserializedPackageProvider
              val fragment = registry.findFragment(location)
              // A fragment that is found is initialized with the registry's components before it
              // is returned, and a missing one gives null.
              if (fragment != null) {
                  fragment.initialize(registry.components)
                  fragment
              } else {
                  null
              }
          }
          11 -> {
              val reference = input as ClassKey
              // Resolves a class id to a class. Class factories are tried first, then the skip set
              // is checked, then class data is loaded and a deserialization context is chosen. Any
              // failed lookup returns null rather than throwing.
              val requester = context as ClassResolver
              ClassResolver.skippedClassIds
              val referenceType = reference.classId
              val consumer = requester.components
              // Registered class factories take precedence over deserialization.
              for (factory in consumer.classFactories as Iterable<ClassFactory>) {
                  val created = factory.createClass(referenceType)
                  if (created != null) {
                      return created
                  }
              }

              // Ids in skippedClassIds give null, but only after every factory has had its chance.
              if (!ClassResolver.skippedClassIds.contains(referenceType)) {
                  // Data carried on the key is preferred over a lookup through the finder.
                  val classData = reference.classData
                      ?: consumer.classDataFinder.findClassData(referenceType)
                      ?: return null
                  val nameTable = classData.nameTable
                  val classProto = classData.classProto
                  val version = classData.version
                  val source = classData.source
                  val outerClassId = referenceType.outerClassId()
                  val deserializationContext =
                      if (outerClassId == null) {
                          val packageName = referenceType.packageFqName()
                          var fragment: PackageFragment? = null
                          // For a top-level class, a fragment that is not a DeserializedPackage is
                          // taken as soon as it is found. A deserialized package is taken only if
                          // its scope lists the class's short name. The first match wins.
                          for (candidate in PackageProviders.packageFragments(consumer.packageFragmentProvider, packageName)) {
                              val item = candidate as PackageFragment
                              if (item !is DeserializedPackage ||
                                  (item.memberScope() as PackageScope).classNames().contains(referenceType.shortClassName())
                              ) {
                                  fragment = item
                                  break
                              }
                          }
                          if (fragment == null) {
                              return null
                          }
                          requester.components.createContext(
                              fragment,
                              nameTable,
                              TypeTableWrapper(classProto.typeTable),
                              StaticFinal.requirementTableOf(classProto.versionRequirementTable),
                              version,
                              null
                          )
                      } else {
                          // A nested class needs its outer class deserialized first, through a
                          // recursive call. The nested class is built only if the outer class is a
                          // DeserializedClass that lists the short name, and it reuses that outer
                          // class's context.
                          val outerClass = requester.deserializeClass(outerClassId, null) as? DeserializedClass
                              ?: return null
                          if (!outerClass.classScope().classNames().contains(referenceType.shortClassName())) {
                              return null
                          }
                          outerClass.deserializationContext
                      }

                  DeserializedClass(deserializationContext, classProto, nameTable, version, source)
              } else {
                  null
              }
          }
          // Returns the package's source element, or NO_SOURCE when it is null.
          12 -> (context as DeserializedPackage).sourceElement ?: SourceInfo.NO_SOURCE
          // Refines the context type with the given refiner and unwraps the result.
          13 -> (context as RefinableType).refine(input as TypeRefiner).unwrap()
          // Returns the counter's value before the increment: a counter at 5 returns 5 and the
          // next call returns 6.
          14 -> (context as IdCounterHolder).nextId.getAndIncrement()
          // Kinds 15 and 16 require a Throwable input but use it only for that cast. Kind 15
          // releases the handle in context and returns Unit.
          15, 16 -> {
              input as Throwable
              when (kind) {
                  15 -> {
                      (context as ReleasableHandle).release()
                      Unit
                  }
                  else -> {
                      // Kind 16 never returns normally: after fail runs, the branch throws.
                      Failures.fail(context)
                      throw NullPointerException()
                  }
              }
          }
          17 -> {
              // Kinds 17, 19 and 21 all go to buildDescriptor, which checks kind again to choose
              // its branch.
              buildDescriptor(input as SerialDescriptorBuilder)
              Unit
          }
          // Kinds 18 and 20 convert any Number input to an Int index for describeElement.
          18 -> describeElement((input as Number).toInt())
          19 -> {
              buildDescriptor(input as SerialDescriptorBuilder)
              Unit
          }
          20 -> describeElement((input as Number).toInt())
          21 -> {
              buildDescriptor(input as SerialDescriptorBuilder)
              Unit
          }
          // Returns the context itself after checking that it is a FixedResult. input is ignored.
          22 -> context as FixedResult
          else -> {
              ByteArrays.empty
              (context as IoErrorTracker).ioErrorOccurred = true
              Unit
          }
      }
  }
}
