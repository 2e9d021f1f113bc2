/*
 * Holds a module and the function that computes its member scope, evaluating that scope lazily
 * through LazyScope.
 */
package unnamed

class ModuleScopeHolder(
  val ownerModule: ModuleDescriptor,
  moduleContainer: ModuleContainer,
  val computeScope: (ModuleDescriptor) -> MemberScopeRef
) {
  companion object

  private val scopeForOwnerModule: MemberScopeRef by LazyScope(moduleContainer) { computeScope(ownerModule) }
}
