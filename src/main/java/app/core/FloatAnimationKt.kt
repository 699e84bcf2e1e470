package app.core

@JvmField
val DefaultDuration: Float = 400f

/**
 * Runs a decay animation on [animationState] and returns the offset that is left
 * before [targetOffset] together with the animation state.
 */
suspend fun animateDecay(
    scope: ScrollingScope,
    targetOffset: Float,
    animationState: FloatAnimState,
    decaySpec: DecaySpec,
    onStep: StepCallback
): AnimationOutcome {
  val consumed = FloatHolder()
  // Any nonzero starting velocity makes the animation sequential.
  val sequential = (animationState.velocity() as Number).toFloat() != 0f
  Animations.animateDecay(
      animationState,
      decaySpec,
      sequential,
      AnimationStepLambda(targetOffset, consumed, scope, onStep, 0)
  )
  // The remainder is target minus consumed: a target of 100 with 60 consumed leaves 40.
  return AnimationOutcome(targetOffset - consumed.value, animationState)
}

/**
 * Animates [animationState] to [targetOffset] and returns the offset that is left together
 * with a copy of the state whose velocity is kept within the initial velocity.
 */
suspend fun animateToTarget(
    scope: ScrollingScope,
    targetOffset: Float,
    stepTarget: Float,
    animationState: FloatAnimState,
    animationSpec: AnimSpec,
    onStep: StepCallback
): AnimationOutcome {
  val consumed = FloatHolder()
  val initialVelocity = (animationState.velocity() as Number).toFloat()
  val sequential = (animationState.velocity() as Number).toFloat() != 0f
  Animations.animateTo(
      animationState,
      targetOffset,
      animationSpec,
      sequential,
      AnimationStepLambda(stepTarget, consumed, scope, onStep, 1)
  )
  // The end velocity cannot be larger in magnitude than the start velocity in that direction, so
  // the returned state does not speed up.
  val finalVelocity = clampToTarget((animationState.velocity() as Number).toFloat(), initialVelocity)
  val remaining = targetOffset - consumed.value
  val finalState = Animations.copyState(animationState, finalVelocity)
  return AnimationOutcome(remaining, finalState)
}

/**
 * Runs [animator] and replaces the result's value with the velocity adjusted by [adjuster].
 */
suspend fun animateWithAdjustedVelocity(
    scope: ScrollingScope,
    offset: Float,
    velocity: Float,
    animator: FlingAnimator,
    adjuster: VelocityAdjuster,
    density: ScreenDensity,
    onStep: StepCallback
): AnimationOutcome {
  val result = animator.animate(scope, offset, velocity, onStep) as AnimationOutcome
  val state = result.state
  // The value slot carries the adjusted velocity here, not a remaining offset.
  val adjusted = adjuster.adjust((state.velocity() as Number).toFloat(), density)
  return AnimationOutcome(adjusted, state)
}

/**
 * Keeps [value] from going past [target] in the direction of [target]; a zero target gives zero.
 */
fun clampToTarget(value: Float, target: Float): Float {
  // A zero target gives zero for any value.
  if (target == 0f) {
    return 0f
  }
  // With target 5, 8 becomes 5 and 3 stays; with target -5, -8 becomes -5.
  return if (if (target > 0f) value > target else value < target) target else value
}
