/*
 * Picks an EdgeEffect implementation by SDK level and routes pull, release, distance and absorb
 * calls to matching behaviour. Below API 31, LegacyEdgeEffect stands in.
 */
package app.core

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.widget.EdgeEffect

/** The helper class that handles creating `EdgeEffect` and its methods across different versions. */
object EdgeEffectCompat {

  fun createEdgeEffect(context: Context, attrs: AttributeSet?): EdgeEffect {
    return if (Build.VERSION.SDK_INT >= 31) {
      EdgeEffectApi31.createEdgeEffect(context, attrs)
    } else {
      LegacyEdgeEffect(context)
    }
  }

  fun onPull(edgeEffect: EdgeEffect, deltaDistance: Float, displacement: Float): Float {
    return if (Build.VERSION.SDK_INT >= 31) {
      EdgeEffectApi31.onPull(edgeEffect, deltaDistance, displacement)
    } else {
      edgeEffect.onPull(deltaDistance, displacement)
      // Before API 31 onPull reports no consumed amount, so the full delta is returned as
      // consumed.
      deltaDistance
    }
  }

  fun onRelease(edgeEffect: EdgeEffect, releaseVelocity: Float) {
    // Only LegacyEdgeEffect instances receive the release velocity. createEdgeEffect returns those
    // below API 31.
    if (edgeEffect is LegacyEdgeEffect) {
      edgeEffect.onReleaseWithDelta(releaseVelocity)
    } else {
      edgeEffect.onRelease()
    }
  }

  fun getDistance(edgeEffect: EdgeEffect): Float {
    return if (Build.VERSION.SDK_INT >= 31) {
      EdgeEffectApi31.getDistance(edgeEffect)
    } else {
      // Older versions cannot report stretch distance.
      0f
    }
  }

  fun onAbsorb(edgeEffect: EdgeEffect, velocity: Int) {
    if (Build.VERSION.SDK_INT >= 31) {
      edgeEffect.onAbsorb(velocity)
    } else {
      // Absorbs only into an idle effect.
      if (edgeEffect.isFinished()) {
        edgeEffect.onAbsorb(velocity)
      }
    }
  }
}
