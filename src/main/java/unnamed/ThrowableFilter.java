package unnamed;

public final class ThrowableFilter extends BaseFilter
{
    // Always fails with a NullPointerException.
    @Override
    public final boolean accepts( Throwable throwable )
    {
        throw null;
    }
}
