/*
 * Base type for tasks: execute() does the work and returns R, and executeInParallelAndWait runs
 * several tasks at once and blocks until all have finished.
 */
package gal.xunta.axendacultura.model.task

import gal.xunta.axendacultura.common.extension.async
import gal.xunta.axendacultura.common.extension.logError
import java.util.concurrent.CountDownLatch

abstract class TaskSuper<R> {
    @Throws(Exception::class)
    abstract fun execute(): R

    protected fun executeInParallelAndWait(vararg tasks: TaskSuper<*>) {
        // TaskVoid instances only return a stored value, so they are skipped; if every task is
        // skipped, the call returns at once without waiting.
        val tasksNonBlank = tasks.filter { it !is TaskVoid<*> }
        if (tasksNonBlank.isNotEmpty()) {
            val countDownLatch = CountDownLatch(tasksNonBlank.size)
            tasksNonBlank.forEach {
                async {
                    // Failures are logged per task and never reach the caller.
                    try {
                        it.execute()
                    } catch (e: Exception) {
                        logError(e)
                    }

                    // Placed after the try, so each task counts down whether it succeeded or threw
                    // an Exception.
                    countDownLatch.countDown()
                }
            }
            countDownLatch.await()
        }
    }
}
