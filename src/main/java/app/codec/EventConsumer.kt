package app.codec

/** Takes events of type [T]. */
interface EventConsumer<T> {
    fun consume(t: T)
}
