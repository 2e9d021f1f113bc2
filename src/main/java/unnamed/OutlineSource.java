package unnamed;

/** Field type in ViewState, from an unidentified library; no member is used. */
public interface OutlineSource {}
