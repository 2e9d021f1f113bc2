package unnamed;

/** Stands for kotlin-reflect's `resolve.scopes.MemberScope`, as SupplierTransform's lazy scope sees it. */
public interface MemberScopeRef {}
