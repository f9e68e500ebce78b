/*
 * Reports whether a property declaration has no getter, that is, whether getter is null.
 */
package memberscope

import declarations.PropertyDeclaration

val PropertyDeclaration.hasNoGetter: Boolean
  get() = getter == null
