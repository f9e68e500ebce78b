package memberscope

import collections.ClubList
import collections.EmptyItemSet
import javamodel.FieldModel
import javamodel.FunctionModel
import javamodel.VariableModel
import text.segment.Name

/**
 * Looks up the members of a class by name: functions, variables and fields.
 */
interface MemberScope {

  /**
   * @return the member functions with the given name (`name`).
   */
  fun getContributedFunctions(name: Name): Collection<FunctionModel>

  /**
   * @return the member variable with the given name (`name`), or null.
   */
  fun getContributedVariable(name: Name): VariableModel?

  /** @return the names of all member functions.
   */
  fun getFunctionNames(): Set<Name>

  /**
   * @return the field with the given name (`name`), or null.
   */
  fun getContributedField(name: Name): FieldModel?

  /** @return the names of all fields.
   */
  fun getFieldNames(): Set<Name>

  /** @return the names of all member variables.
   */
  fun getVariableNames(): Set<Name>

 /**
  * Has no members: every lookup gives an empty collection or null.
  */
 class EmptyMemberScope : MemberScope  {

   override fun getContributedFunctions(name: Name): Collection<FunctionModel> = ClubList.EMPTY

   override fun getContributedVariable(name: Name): VariableModel? = null

   override fun getFunctionNames(): Set<Name> = EmptyItemSet.EMPTY

   override fun getContributedField(name: Name): FieldModel? = null

   override fun getFieldNames(): Set<Name> = EmptyItemSet.EMPTY

   override fun getVariableNames(): Set<Name> = EmptyItemSet.EMPTY

   // One shared instance is enough because the scope holds no state.
   companion object {
    val EMPTY = EmptyMemberScope()
   }

 }

}
