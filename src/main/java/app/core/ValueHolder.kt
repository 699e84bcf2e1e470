package app.core

/**
 * Throws the held message when evaluated; kind 5 also prints the message.
 */
class ValueHolder : ValueSource {
  val kind: Int
  var message: String? = null

  constructor(kind: Int) {
    this.kind = kind
  }

  constructor(message: String?, kind: Int) {
    this.kind = kind
    this.message = message
  }

  /**
   * This always throws, whatever the kind.
   */
  override fun evaluate(): Any? = throw EvaluationException(message)

  override fun toString(): String = when (kind) {
    // Kind 5 requires a non-null message, or this throws NullPointerException.
    5 -> message!!
    else -> super.toString()
  }
}
