package unnamed;

/** Stands for kotlin-reflect's `resolve.scopes.LazyScopeAdapter`; `resolve()` is its `workerScope`. */
public abstract class LazyMemberScope implements MemberScopeRef {
    public abstract MemberScopeRef resolve();
}
