package unnamed;

/** Stands for a Facebook SDK cache (kind 2) that the wx manager keeps. */
public final class c92 {
    public final int kind;

    public c92(int kind) {
        this.kind = kind;
    }
}
