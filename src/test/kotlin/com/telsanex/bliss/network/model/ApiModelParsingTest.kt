/*
 * Parses API models with a Moshi instance that adds only LocalDateParser, for LocalDate.
 */
package com.telsanex.bliss.network.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.telsanex.bliss.data.parsing.LocalDateParser
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ApiModelParsingTest {

    private val moshi = Moshi.Builder().add(LocalDate::class.java, LocalDateParser()).build()

    @Test
    fun brandReadsRenamedKeysAndDefaults() {
        // For APIBrand, unknown keys are ignored and "parutions" fills parutionsIds; a missing
        // position becomes 0, but an explicit null stays null.
        val adapter = moshi.adapter(APIBrand::class.java)
        val brand = adapter.fromJson(
            """{"id":"b1","name":"Weekly","description":null,"logo":"l.png","parutions":[{"id":"i1"},{"id":"i2"}],
               "titres":["t1"],"unknown":{"x":1}}"""
        )!!
        assertEquals(listOf("i1", "i2"), brand.parutionsIds!!.map { it.id })
        assertEquals(0, brand.position)
        assertNull(adapter.fromJson("""{"id":"b2","name":"N","description":null,"logo":null,"titres":null,"position":null}""")!!.position)
    }

    @Test
    fun siblingReadsIsoDateAndRejectsMissingKey() {
        // APISibling reads an ISO date and survives a toJson and fromJson round trip; without
        // dateParution, fromJson throws a JsonDataException, checked by its exact class.
        val adapter = moshi.adapter(APISibling::class.java)
        val sibling = adapter.fromJson(
            """{"hash":"h","title":"T","titleUUID":"u","dateParution":"2024-03-01","default":true}"""
        )!!
        assertEquals(LocalDate.of(2024, 3, 1), sibling.dateParution)
        assertEquals(sibling, adapter.fromJson(adapter.toJson(sibling)))
        val error = runCatching {
            adapter.fromJson("""{"hash":"h","title":"T","titleUUID":"u","default":true}""")
        }.exceptionOrNull()
        assertEquals(JsonDataException::class.java, error?.javaClass)
    }
}
