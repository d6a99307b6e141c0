// Stand-in for the host data platform's text length constraint (stubs/: the host cannot be had here).
package ln.base_data.constraints;

public final class VarCharDataConstraint {
    private final int maxLength;
    private final boolean fixedLength;

    public VarCharDataConstraint(final int maxLength, final boolean fixedLength) {
        this.maxLength = maxLength;
        this.fixedLength = fixedLength;
    }

    @Override
    public String toString() {
        return (fixedLength ? "CHAR(" : "VARCHAR(") + maxLength + ")";
    }
}
