package app.core

import android.view.MotionEvent

object TouchPointValidator {
    /**
     * 校验指定的触控点
     * @param event MotionEvent 事件
     * @param pointerIndex 当前编号
     * @return true 是正常触控点，false 是坐标无效的触控点
     */
    fun isValidPointer(event: MotionEvent, pointerIndex: Int): Boolean {
        // Takes a pointer index, not a pointer id; Y is read only once X is finite, and any
        // infinite or NaN coordinate rejects the pointer.
        val rawX = event.getRawX(pointerIndex)

        // 校验非法坐标
        if (rawX.isInfinite() || rawX.isNaN()) {
            return false
        }

        val rawY = event.getRawY(pointerIndex)
        if (rawY.isInfinite() || rawY.isNaN()) {
            return false
        }

        return true
    }
}
