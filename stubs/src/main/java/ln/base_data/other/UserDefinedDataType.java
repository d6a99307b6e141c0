// Stand-in for the host data platform's column type (stubs/: the host cannot be had here).
package ln.base_data.other;

import ln.base_data.DataType;
import ln.base_data.constraints.VarCharDataConstraint;

public final class UserDefinedDataType {
    private final DataType dataType;
    private final VarCharDataConstraint constraint;

    private UserDefinedDataType(final DataType dataType, final VarCharDataConstraint constraint) {
        this.dataType = dataType;
        this.constraint = constraint;
    }

    public static UserDefinedDataType valueOf(final DataType dataType) {
        return new UserDefinedDataType(dataType, null);
    }

    public static UserDefinedDataType valueOf(final DataType dataType, final VarCharDataConstraint constraint) {
        return new UserDefinedDataType(dataType, constraint);
    }

    public DataType getDataType() {
        return dataType;
    }

    @Override
    public String toString() {
        return constraint == null ? dataType.toString() : dataType + " " + constraint;
    }
}
