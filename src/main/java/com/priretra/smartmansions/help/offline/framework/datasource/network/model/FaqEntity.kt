package com.priretra.smartmansions.help.offline.framework.datasource.network.model

/**
 * One FAQ entry as the help server's JSON gives it.
 */
data class FaqEntity(
    val question: String,
    val answer: String
)
