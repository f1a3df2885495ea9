/*
 * A task that does no work and returns the value it was built with; executeInParallelAndWait skips
 * it.
 */
package gal.xunta.axendacultura.model.task

class TaskVoid<R>(val result: R) : TaskSuper<R>() {
    public override fun execute(): R {
        return result
    }
}
