/*
 * Resolves, for a module, the type of a named parameter on its built-ins' annotation-target class;
 * a null lookup gives an UNMAPPED_ANNOTATION_TARGET_TYPE error type instead.
 */
package app.core

object ModuleAnnotationMapper : (ModuleDescriptor) -> AbstractType {
        override fun invoke(module: ModuleDescriptor): AbstractType =
            AnnotationParameters.findByName(
                AnnotationNames.parameterName,
                module.builtIns().findClass(BuiltInNames.annotationTarget)
            )
                ?.let { (it as TypedElementImpl).getType() }
                ?: ErrorTypes.create(ErrorType.UNMAPPED_ANNOTATION_TARGET_TYPE)
    }
