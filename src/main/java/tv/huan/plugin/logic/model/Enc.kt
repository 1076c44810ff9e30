/*
 * Serializable pairing of an optional device and user, both null by default.
 */
package tv.huan.plugin.logic.model

import java.io.Serializable

class Enc: Serializable {
    var device: Device? = null
    var user: User? = null
}
