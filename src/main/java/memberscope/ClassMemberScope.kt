/*
 * Answers name lookups over one class model's functions, variables and fields, keeping only
 * members that memberFilter accepts. For functions, functionFilter is applied on top of
 * memberFilter. The three lookup maps are built once in the init block, which runs after
 * functionFilter has been initialized, so lookups read that snapshot. getFunctionNames and
 * getVariableNames filter the model again on every call.
 */
package memberscope

import collections.ClubList
import collections.CollectionUtils
import javamodel.ClassifierTypeModel
import javamodel.FieldModel
import javamodel.FunctionModel
import javamodel.JavaClassModel
import javamodel.MemberModel
import javamodel.VariableModel
import text.segment.Name

class ClassMemberScope(val classData: JavaClassModel, val memberFilter: (MemberModel) -> Boolean) : MemberScope {
  override fun getContributedFunctions(name: Name): Collection<FunctionModel> = functionsByName[name] ?: ClubList.EMPTY

  override fun getContributedVariable(name: Name): VariableModel?
    = propertiesByName[name]

  // Skips hashCode(), toString() and equals(java.lang.Object) when the containing class is an interface.
  val functionFilter = object : (FunctionModel) -> Boolean {
    override fun invoke(m: FunctionModel): Boolean {
      if (!memberFilter(m)) return false
      return when {
        !m.containingClass().isInterface() -> true
        // Only the parameterless forms are dropped; a hashCode or toString overload with
        // parameters stays in the scope.
        m.name.asString() == "hashCode" -> m.parameters().isNotEmpty()
        m.name.asString() == "toString" -> m.parameters().isNotEmpty()
        // If any step of this chain yields null, the comparison is against null, so the equals
        // method is kept.
        m.name.asString() == "equals" -> CollectionUtils.elementOrNull(m.parameters())?.type
          ?.let { it as? ClassifierTypeModel }?.classifier()?.let { it as? JavaClassModel }?.qualifiedName()
          ?.asString() != "java.lang.Object"
        else -> true
      }
    }
  }

  override fun getFunctionNames(): Set<Name>
    = classData.functions().filter(functionFilter).map(FunctionModel::name).toSet()

  override fun getContributedField(name: Name): FieldModel?
    = fieldsByName[name]

  override fun getFieldNames(): Set<Name>
    = fieldsByName.keys

  override fun getVariableNames(): Set<Name> = classData.variables().filter(memberFilter).map(VariableModel::name).toSet()

  val functionsByName: Map<Name, List<FunctionModel>>
  val propertiesByName: Map<Name, VariableModel>
  val fieldsByName: Map<Name, FieldModel>

  init {
    // groupBy keeps every overload under its name, while associateBy below keeps only the last
    // member when two share a name.
    functionsByName = classData.functions().filter(functionFilter).groupBy(FunctionModel::name)
    propertiesByName = classData.variables().filter(memberFilter).associateBy { it.name }
    fieldsByName = classData.fields().filter(memberFilter).associateBy { it.name }
  }
}
