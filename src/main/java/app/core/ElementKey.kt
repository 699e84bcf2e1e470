package app.core

import kotlin.jvm.functions.Function1

/**
 * 기본 키와 안전한 캐스팅을 위한 타입 검사 함수를 보관하는 키 클래스
 */
abstract class ElementKey(
    baseKey: KeyBase,
    val safeCast: Function1<*, *>,
) : KeyBase {

    /** 이 Key가 기반하는 기본 키 (ElementKey를 받으면 그 기본 키를 사용) */
    val baseKey: KeyBase = if (baseKey is ElementKey) baseKey.baseKey else baseKey
}
