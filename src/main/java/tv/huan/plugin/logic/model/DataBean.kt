/*
 * Serializable payload holding a cv string and an optional plugin list.
 */
package tv.huan.plugin.logic.model

import java.io.Serializable

import tv.huan.plugin.Plugin

class DataBean(var cv: String, var plugins: List<Plugin>? = null) :
    Serializable
