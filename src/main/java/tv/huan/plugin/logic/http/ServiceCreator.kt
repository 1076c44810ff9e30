/*
 * Creates service implementations from one shared client fetched when this object first loads.
 */
package tv.huan.plugin.logic.http

object ServiceCreator {
    private val httpClient = HttpClient.instance().retrofit

    fun <T> create(serviceClass: Class<T>): T = httpClient.create(serviceClass)

    /**
     * Reified overload takes the class from the type argument.
     */
    inline fun <reified T> create(): T = create(T::class.java)
}
