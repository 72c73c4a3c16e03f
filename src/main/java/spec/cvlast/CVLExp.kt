/*
 * Models specification-language expressions as a sealed tree whose concrete leaves are data
 * classes holding child CVLExp nodes, names and literals, so equality, hashing and copying compare
 * whole subtrees by value. The intermediate sealed groups carry no serializer of their own.
 * Encoding of any node, including each nested child, goes through CVLExp.Serializer.
 * Constant.Serializer gives the literal leaves a narrower entry point. BigIntegerSerializer lets
 * NumberLit carry numbers wider than any primitive type.
 */
package spec.cvlast

import java.math.BigInteger
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * An expression of the specification language. Every concrete subclass must be listed in
 * [CVLExpSerializerDelegate], and each [Constant] one in [CVLExpConstantSerializerDelegate] too.
 */
@Serializable(with = CVLExp.Serializer::class)
sealed class CVLExp {
    /** Encodes and decodes any CVLExp, tagged with its subclass's serial name. */
    @Suppress("UNCHECKED_CAST")
    object Serializer : KSerializer<CVLExp> by CVLExpSerializerDelegate() as KSerializer<CVLExp>

    sealed class RelopExp : CVLExp() {
        /**
         * Holds the four ordering comparisons, kept apart from EqExp and NeExp, which sit directly
         * under RelopExp.
         */
        sealed class ArithRelopExp : RelopExp() {
            @Serializable data class GeExp(val l: CVLExp, val r: CVLExp) : ArithRelopExp()
            @Serializable data class GtExp(val l: CVLExp, val r: CVLExp) : ArithRelopExp()
            @Serializable data class LeExp(val l: CVLExp, val r: CVLExp) : ArithRelopExp()
            @Serializable data class LtExp(val l: CVLExp, val r: CVLExp) : ArithRelopExp()
        }
        @Serializable data class EqExp(val l: CVLExp, val r: CVLExp) : RelopExp()
        @Serializable data class NeExp(val l: CVLExp, val r: CVLExp) : RelopExp()
    }

    /**
     * Decoding through this serializer rejects any non-Constant tag. A field typed CVLExp still
     * takes the CVLExp serializer even when it holds a Constant.
     */
    @Serializable(with = Constant.Serializer::class)
    sealed class Constant : CVLExp() {
        /** Encodes and decodes a Constant; a tag of any other CVLExp is refused. */
        @Suppress("UNCHECKED_CAST")
        object Serializer : KSerializer<Constant> by CVLExpConstantSerializerDelegate() as KSerializer<Constant>

        @Serializable data class BoolLit(val b: Boolean) : Constant()
        @Serializable data class NumberLit(@Serializable(with = BigIntegerSerializer::class) val n: BigInteger) : Constant()
        @Serializable data class StringLit(val s: String) : Constant()
        /**
         * The map values are full CVLExp nodes rather than Constants, so a struct literal may nest
         * any expression. The keys become JSON object keys.
         */
        @Serializable data class StructLit(val fieldNameToValue: Map<String, CVLExp>) : Constant()
        @Serializable data class SignatureLiteralExp(val signature: String) : Constant()
    }

    /**
     * The elements keep their list order through serialization. An empty list is allowed.
     */
    @Serializable data class ArrayLitExp(val elements: List<CVLExp>) : CVLExp()

    /**
     * Every leaf below has the same l and r shape and differs only by its class, so the operator
     * is carried by the serial tag alone.
     */
    sealed class BinaryExp : CVLExp() {
        @Serializable data class AddExp(val l: CVLExp, val r: CVLExp) : BinaryExp()
        @Serializable data class DivExp(val l: CVLExp, val r: CVLExp) : BinaryExp()
        @Serializable data class ModExp(val l: CVLExp, val r: CVLExp) : BinaryExp()
        @Serializable data class ExponentExp(val l: CVLExp, val r: CVLExp) : BinaryExp()
        @Serializable data class IffExp(val l: CVLExp, val r: CVLExp) : BinaryExp()
        @Serializable data class ImpliesExp(val l: CVLExp, val r: CVLExp) : BinaryExp()
        @Serializable data class BwOrExp(val l: CVLExp, val r: CVLExp) : BinaryExp()
        @Serializable data class BwXOrExp(val l: CVLExp, val r: CVLExp) : BinaryExp()
        @Serializable data class BwAndExp(val l: CVLExp, val r: CVLExp) : BinaryExp()
        @Serializable data class BwLeftShiftExp(val l: CVLExp, val r: CVLExp) : BinaryExp()
        @Serializable data class BwRightShiftExp(val l: CVLExp, val r: CVLExp) : BinaryExp()
        @Serializable data class BwRightShiftWithZerosExp(val l: CVLExp, val r: CVLExp) : BinaryExp()
        @Serializable data class LandExp(val l: CVLExp, val r: CVLExp) : BinaryExp()
        @Serializable data class LorExp(val l: CVLExp, val r: CVLExp) : BinaryExp()
        @Serializable data class MulExp(val l: CVLExp, val r: CVLExp) : BinaryExp()
        @Serializable data class SubExp(val l: CVLExp, val r: CVLExp) : BinaryExp()
    }

    /**
     * c is the condition. e1 and e2 are the two branch expressions.
     */
    @Serializable data class CondExp(val c: CVLExp, val e1: CVLExp, val e2: CVLExp) : CVLExp()
    @Serializable data class TupleExp(val elements: List<CVLExp>) : CVLExp()

    sealed class UnaryExp : CVLExp() {
        @Serializable data class BwNotExp(val e: CVLExp) : UnaryExp()
        @Serializable data class LNotExp(val e: CVLExp) : UnaryExp()
        @Serializable data class UnaryMinusExp(val e: CVLExp) : UnaryExp()
    }

    /**
     * param is a plain name, and body refers to it through VariableExp nodes with the same id.
     * isForall is the only thing that tells the two quantifier kinds apart.
     */
    @Serializable data class QuantifierExp(val isForall: Boolean, val param: String, val body: CVLExp) : CVLExp()
    @Serializable data class FieldSelectExp(val structExp: CVLExp, val fieldName: String) : CVLExp()
    @Serializable data class FieldCallExp(val structExp: CVLExp, val fieldName: String, val args: List<CVLExp>) : CVLExp()
    @Serializable data class ArrayDerefExp(val array: CVLExp, val index: CVLExp) : CVLExp()
    @Serializable data class ArrayLengthExp(val array: CVLExp) : CVLExp()
    @Serializable data class SetMemExp(val e: CVLExp, val set: CVLExp) : CVLExp()
    @Serializable data class VariableExp(val id: String) : CVLExp()
    @Serializable data class CastExpr(val toType: String, val arg: CVLExp) : CVLExp()
    /**
     * Unlike the ApplyExp leaves, this holds only a method name and arguments, with no kind
     * recorded.
     */
    @Serializable data class UnresolvedApplyExp(val methodId: String, val args: List<CVLExp>) : CVLExp()

    sealed class ApplyExp : CVLExp() {
        @Serializable data class Ghost(val id: String, val args: List<CVLExp>) : ApplyExp()
        @Serializable data class Definition(val id: String, val args: List<CVLExp>) : ApplyExp()
        @Serializable data class CVLFunction(val id: String, val args: List<CVLExp>) : ApplyExp()

        sealed class ContractFunction : ApplyExp() {
            @Serializable data class Symbolic(val methodId: String, val args: List<CVLExp>) : ContractFunction()
            /**
             * Adds a contract name to the method id and arguments that Symbolic carries.
             */
            @Serializable data class Concrete(val contract: String, val methodId: String, val args: List<CVLExp>) : ContractFunction()
        }
    }
}

/** Encodes a [BigInteger] as its decimal string, so that numbers of any size survive. */
internal object BigIntegerSerializer : KSerializer<BigInteger> {
    /**
     * This serial name must not clash with any other descriptor, and the STRING kind makes formats
     * write the value as quoted text.
     */
    override val descriptor = PrimitiveSerialDescriptor("spec.cvlast.BigInteger", PrimitiveKind.STRING)
    /**
     * The decimal text keeps every digit, for example 2^256 − 1 as its full 78 digits, which no
     * Long could hold.
     */
    override fun serialize(encoder: Encoder, value: BigInteger) = encoder.encodeString(value.toString())
    /**
     * A non-numeric or empty string makes the BigInteger constructor throw NumberFormatException.
     */
    override fun deserialize(decoder: Decoder): BigInteger = BigInteger(decoder.decodeString())
}
