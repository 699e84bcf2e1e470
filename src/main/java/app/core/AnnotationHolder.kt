/*
 * Wraps a Java annotation and an optional source element as an annotation argument.
 */
package app.core

import java.lang.annotation.Annotation

class AnnotationHolder(
    source: SpecialSourceElement?,
    val annotation: Annotation
) : SourcePartHolder(source), AnnotationArgument
