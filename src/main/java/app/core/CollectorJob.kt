/*
 * A suspend function object that, when invoked, wraps source in a SourceReader, passes it to
 * tz2.h1 and collects the result into collector.
 */
package app.core

import kotlinx.coroutines.CoroutineScope
import app.core.tz2

class CollectorJob(
    val source: FlowSource<Int>,
    val collector: ValueReceiver
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        tz2.h1(SourceReader(source, 0))
            .collect(
                SimpleCollector2(collector, 0)
            )
    }
}
