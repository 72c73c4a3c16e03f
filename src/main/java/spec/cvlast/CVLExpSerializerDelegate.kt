/*
 * Provides, as a callable object, a polymorphic serializer for the whole CVLExp sealed hierarchy,
 * built on kotlinx serialization's SealedClassSerializer. Invoking the object runs the delegated
 * lambda. The lambda names the base type, lists the concrete CVLExp subclasses, and supplies each
 * one's generated serializer in a matching array. When encoding, the runtime class of the value
 * selects its serializer from this table. When decoding, the type discriminator read from the
 * input selects it, so this table decides which expression kinds can be written and read at all.
 * The result is cast to KSerializer<Any>, which erases the CVLExp bound, so callers see an untyped
 * serializer. The five Constant entries repeat the list in CVLExpConstantSerializerDelegate, so a
 * new constant kind must be added in both objects.
 */
package spec.cvlast

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer

// Instead of manually implementing Serializers, we use Kotlinx serialization's SealedClassSerializer feature
internal object CVLExpSerializerDelegate : () -> KSerializer<Any> by {
    /**
     * Both arrays must hold the same subclasses in the same order, since the serializer pairs them
     * by index. A CVLExp subclass missing from them, such as a newly added expression kind, can be
     * neither encoded nor decoded through this serializer. Only leaf classes are listed:
     * intermediate types such as RelopExp, BinaryExp, UnaryExp and ApplyExp.ContractFunction are
     * covered only through their listed subclasses. Each subclass's own serial name, not the base
     * name given here, is what tells its entries apart in the output, so no two listed subclasses
     * may share a serial name.
     */
    @Suppress("UNCHECKED_CAST")
    SealedClassSerializer<CVLExp>(
        "spec.cvlast.CVLExp",
        CVLExp::class,
        arrayOf(
            CVLExp.RelopExp.ArithRelopExp.GeExp::class,
            CVLExp.RelopExp.ArithRelopExp.GtExp::class,
            CVLExp.RelopExp.ArithRelopExp.LeExp::class,
            CVLExp.RelopExp.ArithRelopExp.LtExp::class,
            CVLExp.RelopExp.EqExp::class,
            CVLExp.RelopExp.NeExp::class,
            CVLExp.Constant.BoolLit::class,
            CVLExp.Constant.NumberLit::class,
            CVLExp.Constant.StringLit::class,
            CVLExp.Constant.StructLit::class,
            CVLExp.Constant.SignatureLiteralExp::class,
            CVLExp.ArrayLitExp::class,
            CVLExp.BinaryExp.AddExp::class,
            CVLExp.BinaryExp.DivExp::class,
            CVLExp.BinaryExp.ModExp::class,
            CVLExp.BinaryExp.ExponentExp::class,
            CVLExp.BinaryExp.IffExp::class,
            CVLExp.BinaryExp.ImpliesExp::class,
            CVLExp.BinaryExp.BwOrExp::class,
            CVLExp.BinaryExp.BwXOrExp::class,
            CVLExp.BinaryExp.BwAndExp::class,
            CVLExp.BinaryExp.BwLeftShiftExp::class,
            CVLExp.BinaryExp.BwRightShiftExp::class,
            CVLExp.BinaryExp.BwRightShiftWithZerosExp::class,
            CVLExp.BinaryExp.LandExp::class,
            CVLExp.BinaryExp.LorExp::class,
            CVLExp.BinaryExp.MulExp::class,
            CVLExp.BinaryExp.SubExp::class,
            CVLExp.CondExp::class,
            CVLExp.TupleExp::class,
            CVLExp.UnaryExp.BwNotExp::class,
            CVLExp.UnaryExp.LNotExp::class,
            CVLExp.UnaryExp.UnaryMinusExp::class,
            CVLExp.QuantifierExp::class,
            CVLExp.FieldSelectExp::class,
            CVLExp.FieldCallExp::class,
            CVLExp.ArrayDerefExp::class,
            CVLExp.ArrayLengthExp::class,
            CVLExp.SetMemExp::class,
            CVLExp.VariableExp::class,
            CVLExp.CastExpr::class,
            CVLExp.UnresolvedApplyExp::class,
            CVLExp.ApplyExp.Ghost::class,
            CVLExp.ApplyExp.Definition::class,
            CVLExp.ApplyExp.CVLFunction::class,
            CVLExp.ApplyExp.ContractFunction.Symbolic::class,
            CVLExp.ApplyExp.ContractFunction.Concrete::class
        ),
        arrayOf(
            CVLExp.RelopExp.ArithRelopExp.GeExp.serializer(),
            CVLExp.RelopExp.ArithRelopExp.GtExp.serializer(),
            CVLExp.RelopExp.ArithRelopExp.LeExp.serializer(),
            CVLExp.RelopExp.ArithRelopExp.LtExp.serializer(),
            CVLExp.RelopExp.EqExp.serializer(),
            CVLExp.RelopExp.NeExp.serializer(),
            CVLExp.Constant.BoolLit.serializer(),
            CVLExp.Constant.NumberLit.serializer(),
            CVLExp.Constant.StringLit.serializer(),
            CVLExp.Constant.StructLit.serializer(),
            CVLExp.Constant.SignatureLiteralExp.serializer(),
            CVLExp.ArrayLitExp.serializer(),
            CVLExp.BinaryExp.AddExp.serializer(),
            CVLExp.BinaryExp.DivExp.serializer(),
            CVLExp.BinaryExp.ModExp.serializer(),
            CVLExp.BinaryExp.ExponentExp.serializer(),
            CVLExp.BinaryExp.IffExp.serializer(),
            CVLExp.BinaryExp.ImpliesExp.serializer(),
            CVLExp.BinaryExp.BwOrExp.serializer(),
            CVLExp.BinaryExp.BwXOrExp.serializer(),
            CVLExp.BinaryExp.BwAndExp.serializer(),
            CVLExp.BinaryExp.BwLeftShiftExp.serializer(),
            CVLExp.BinaryExp.BwRightShiftExp.serializer(),
            CVLExp.BinaryExp.BwRightShiftWithZerosExp.serializer(),
            CVLExp.BinaryExp.LandExp.serializer(),
            CVLExp.BinaryExp.LorExp.serializer(),
            CVLExp.BinaryExp.MulExp.serializer(),
            CVLExp.BinaryExp.SubExp.serializer(),
            CVLExp.CondExp.serializer(),
            CVLExp.TupleExp.serializer(),
            CVLExp.UnaryExp.BwNotExp.serializer(),
            CVLExp.UnaryExp.LNotExp.serializer(),
            CVLExp.UnaryExp.UnaryMinusExp.serializer(),
            CVLExp.QuantifierExp.serializer(),
            CVLExp.FieldSelectExp.serializer(),
            CVLExp.FieldCallExp.serializer(),
            CVLExp.ArrayDerefExp.serializer(),
            CVLExp.ArrayLengthExp.serializer(),
            CVLExp.SetMemExp.serializer(),
            CVLExp.VariableExp.serializer(),
            CVLExp.CastExpr.serializer(),
            CVLExp.UnresolvedApplyExp.serializer(),
            CVLExp.ApplyExp.Ghost.serializer(),
            CVLExp.ApplyExp.Definition.serializer(),
            CVLExp.ApplyExp.CVLFunction.serializer(),
            CVLExp.ApplyExp.ContractFunction.Symbolic.serializer(),
            CVLExp.ApplyExp.ContractFunction.Concrete.serializer()
        )
    ) as KSerializer<Any>

}
