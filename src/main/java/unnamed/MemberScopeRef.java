package unnamed;

/** Stands for kotlin-reflect's `resolve.scopes.MemberScope`, the members of a class, as SupplierTransform's lazy scope sees it. */
public interface MemberScopeRef {}
