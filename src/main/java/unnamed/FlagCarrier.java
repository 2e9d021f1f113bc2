package unnamed;

/** Stands for the unidentified library base of FlaggedBase, which holds an int of flags. */
public abstract class FlagCarrier {
    public int flags;

    public FlagCarrier(int flags) {
        this.flags = flags;
    }
}
