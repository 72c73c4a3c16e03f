/*
 * Builds a kotlinx SealedClassSerializer covering the five CVLExp.Constant subclasses and exposes
 * it as a no-argument function typed KSerializer<Any>; every invocation reruns the lambda and
 * constructs a fresh serializer.
 */
package spec.cvlast

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer

internal object CVLExpConstantSerializerDelegate : () -> KSerializer<Any> by {
    /**
     * The two arrays pair by position, so a new constant kind needs both entries at one index.
     */
    @Suppress("UNCHECKED_CAST")
    SealedClassSerializer<CVLExp.Constant>(
        "spec.cvlast.CVLExp.Constant",
        CVLExp.Constant::class,
        arrayOf(
            CVLExp.Constant.BoolLit::class,
            CVLExp.Constant.NumberLit::class,
            CVLExp.Constant.StringLit::class,
            CVLExp.Constant.StructLit::class,
            CVLExp.Constant.SignatureLiteralExp::class
        ),
        arrayOf(
            CVLExp.Constant.BoolLit.serializer(),
            CVLExp.Constant.NumberLit.serializer(),
            CVLExp.Constant.StringLit.serializer(),
            CVLExp.Constant.StructLit.serializer(),
            CVLExp.Constant.SignatureLiteralExp.serializer()
        )
    ) as KSerializer<Any>
}
