/*
 * Turns each consumed Unit event into a call of timeCallback on a Long obtained reflectively from
 * a static method, but only when the callbacks map has entries. The map's contents are not
 * otherwise used here. consume forwards straight to dispatch, so callers only need the
 * EventConsumer interface.
 */
package app.codec

import java.lang.reflect.InvocationTargetException

/**
 * timeCallback is an extension lambda on Long, so inside it the reflected result is available as
 * this.
 */
internal class CallbackDispatcher<T>(val callbacks: Map<String, T>, val timeCallback: (Long).() -> Unit,) : EventConsumer<Unit> {


    fun dispatch(t: Unit) {
        // With an empty map nothing is looked up or invoked, and the callback does not run.
        if (callbacks.isNotEmpty()) {
            // Looks up a static no-argument method by name and passes its Long result to the callback.
            val method = Class.forName(
                StringDecoder.decodeWithThreeKeys(
                    "",
                    (FirstKeySource.key() xor 0x75605).toChar(),
                    (FourthKeySource.key() xor 0x7f185eb3).toChar(),
                    (FirstKeySource.key() xor 0x7563f).toChar()
                )
            ).getMethod(
                StringDecoder.decodeWithThreeKeys(
                    "",
                    (FirstKeySource.key() xor 0x756fb).toChar(),
                    (ThirdKeySource.key() xor 0xe746d23b.toInt()).toChar(),
                    (SecondKeySource.key() xor 0x9c699733.toInt()).toChar()
                )
            )
            // Reflection wraps anything thrown by the target method in InvocationTargetException.
            // Rethrowing its cause lets callers see the same exception as a direct call would
            // raise, and the !! throws NullPointerException if no cause is set.
            val result = try {
                method.invoke(null)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
            (result as Long).timeCallback()
        }
    }

    override fun consume(t: Unit) = dispatch(t)
}
