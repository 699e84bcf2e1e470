/*
 * Pairs a section with an optional field, which may be null.
 */
package app.core

data class SectionFieldMapping(
    val section: Section,
    val field: Field2?
)
