/*
 * Checks the CVLExp serializers through JSON. A mixed tree must round-trip with its subclass tags
 * and a 256-bit number intact. The Constant serializer must refuse non-constant tags, and unknown
 * tags must fail. Each serializer's descriptor must name exactly the concrete leaves found by
 * reflection.
 */
package spec.cvlast

import java.math.BigInteger
import kotlin.reflect.KClass
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertTrue
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.elementDescriptors
import kotlinx.serialization.json.Json
import spec.cvlast.CVLExp.*

class CVLExpSerializationTest {
    @Test
    fun treeRoundTripsTaggedBySerialName() {
        // 2^256 − 1 is beyond Long range, so the round trip only succeeds if the number is encoded
        // as a string.
        val big = Constant.NumberLit(BigInteger.TWO.pow(256).subtract(BigInteger.ONE))
        val tree: CVLExp = CondExp(
            RelopExp.ArithRelopExp.LtExp(VariableExp("x"), big),
            BinaryExp.AddExp(UnaryExp.UnaryMinusExp(VariableExp("x")), Constant.StructLit(mapOf("f" to Constant.BoolLit(true)))),
            ApplyExp.ContractFunction.Concrete("C", "f", listOf(ArrayLitExp(listOf(big))))
        )
        val json = Json.encodeToString(CVLExp.serializer(), tree)
        // Expects each node as a two-element array of qualified serial name and body, here for a
        // child nested two levels deep.
        assertTrue("[\"spec.cvlast.CVLExp.BinaryExp.AddExp\",{\"l\":" in json, json)
        assertTrue("\"n\":\"${big.n}\"" in json, json)
        // Data-class equality compares the whole decoded tree against the original.
        assertEquals(tree, Json.decodeFromString(CVLExp.serializer(), json))
    }

    @Test
    fun constantSerializerTakesOnlyConstants() {
        val lit = Constant.StringLit("a")
        assertEquals(lit, Json.decodeFromString(Constant.serializer(), Json.encodeToString(Constant.serializer(), lit)))
        assertFailsWith<SerializationException> {
            // This is valid CVLExp JSON, but its tag is not a Constant.
            Json.decodeFromString(Constant.serializer(), """["spec.cvlast.CVLExp.VariableExp",{"id":"x"}]""")
        }
        assertFailsWith<SerializationException> {
            Json.decodeFromString(CVLExp.serializer(), """["spec.cvlast.CVLExp.NoSuchExp",{}]""")
        }
    }

    // Recurses through sealed groups, so only concrete classes are returned, including those
    // nested two levels down.
    private fun leaves(c: KClass<*>): List<KClass<*>> = if (c.isSealed) c.sealedSubclasses.flatMap(::leaves) else listOf(c)
    // Reads the subclass descriptors from the last element of the polymorphic descriptor and
    // returns their serial names.
    private fun names(d: SerialDescriptor) = d.elementDescriptors.last().elementDescriptors.map { it.serialName }.toSet()

    @Test
    fun delegatesListEverySubclass() {
        // Serial names of nested classes equal their qualified names, so both sets must match
        // exactly.
        assertEquals(leaves(CVLExp::class).map { it.qualifiedName }.toSet(), names(CVLExp.serializer().descriptor))
        assertEquals(leaves(Constant::class).map { it.qualifiedName }.toSet(), names(Constant.serializer().descriptor))
    }
}
