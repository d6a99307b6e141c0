/*
 * Wraps JCo 2 metadata and forwards each index-based query to it unchanged. getMetaData wraps one
 * field's nested metadata in another instance of this class, so callers can walk structure and
 * table fields one level at a time.
 */
package com.calnolio.driver.sap.rfc.jco.sapInterface2;

import com.calnolio.driver.sap.rfc.jco.JCoMetaDataDelegate;
import com.calnolio.driver.sap.rfc.jco.JCoTypeUtil;
import com.calnolio.driver.sap.util.NullUtil;
import com.sap.mw.jco.IMetaData;

import org.jetbrains.annotations.Nullable;

public final class JCo2MetaDataDelegate implements JCoMetaDataDelegate {
    private final IMetaData metaData;

    public JCo2MetaDataDelegate(IMetaData metaData) {
        this.metaData = metaData;
    }


    @Override
    public int getFieldCount() {
        return metaData.getFieldCount();
    }

    @Nullable
    @Override
    public JCoMetaDataDelegate getMetaData(int index) {
        // The lambda captures the index for the lookup; the result is nullable.
        return NullUtil.createOrNull(
                () -> metaData.getMetaData(index), 
                JCo2MetaDataDelegate::new
        );
    }

    @Override
    public String getName(int index) {
        return metaData.getName(index);
    }

    @Override
    public int getType(int index) {
        // Returns a JCo type code; read it with the util from getJCoTypeUtil, for example through
        // getJDBCType.
        return metaData.getType(index);
    }

    @Override
    public int getLength(int index) {
        return metaData.getLength(index);
    }

    @Override
    public int getDecimals(int index) {
        return metaData.getDecimals(index);
    }

    @Override
    public String getDescription(int index) {
        return metaData.getDescription(index);
    }

    @Override
    public boolean isOptional(int index) {
        return metaData.isOptional(index);
    }

    @Override
    public JCoTypeUtil getJCoTypeUtil() {
        return new JCo2TypeUtil();
    }
}
