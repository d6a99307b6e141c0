// Stand-in for SAP Java Connector 2.x (stubs/: it cannot be had here); implemented over standin.sap.
package com.sap.mw.jco;

import java.util.Properties;

import standin.sap.Fn;
import standin.sap.FnDef;
import standin.sap.Params;
import standin.sap.Rec;
import standin.sap.SapSystem;
import standin.sap.Tab;

/**
 * Clients, repositories, functions and their parameter values. Argument order as JCo 2 has it:
 * the value before the field's name or index.
 */
public final class JCO {
    private JCO() {
    }

    public static Client createClient(final String client, final String user, final String password,
            final String language, final String host, final String systemNumber) {
        return createClient(client, user, password, language, host, systemNumber, null);
    }

    /**
     * In this stub the seven-argument form only adds a logon group to the six-argument properties,
     * so the fifth and sixth arguments still become ashost and sysnr; in JCo 2 the seven-argument
     * form is the load-balanced logon, whose fifth and sixth arguments are the message server host
     * and the system name.
     */
    public static Client createClient(final String client, final String user, final String password,
            final String language, final String host, final String systemNumber, final String group) {
        final Client result = new Client();
        final String[] values = { client, user, password, language, host, systemNumber, group };
        final String[] keys = { "client", "user", "passwd", "lang", "ashost", "sysnr", "group" };
        for (int i = 0; i < keys.length; i++)
            if (values[i] != null)
                result.setProperty("jco.client." + keys[i], values[i]);
        return result;
    }

    public static class Exception extends RuntimeException {
        public Exception(final String key, final String message) {
            super(key + ": " + message);
        }
    }

    /** An exception that the called ABAP function raised. */
    public static class AbapException extends Exception {
        public AbapException(final String key, final String message) {
            super(key, message);
        }
    }

    public static class Client {
        private final Properties properties = new Properties();
        private boolean connected;

        public void setProperty(final String key, final String value) {
            properties.setProperty(key, value);
        }

        public void connect() {
            try {
                SapSystem.logon(properties);
            } catch (final IllegalArgumentException e) {
                throw new Exception("JCO_ERROR_LOGON_FAILURE", e.getMessage());
            }
            connected = true;
        }

        /** The stand-in keeps no state between calls, so there is nothing to reset. */
        public void reset() {
        }

        public void disconnect() {
            connected = false;
        }

        public void execute(final Function function) {
            checkConnected();
            try {
                SapSystem.get().execute(function.function);
            } catch (final SapSystem.AbapError e) {
                throw new AbapException(e.key, e.getMessage());
            }
        }

        void checkConnected() {
            if (!connected)
                throw new Exception("JCO_ERROR_STATE_BUSY", "The client is not connected");
        }
    }

    public static class Repository {
        private final Client client;

        public Repository(final String name, final Client client) {
            this.client = client;
        }

        /** Null for a function the system does not know. */
        public IFunctionTemplate getFunctionTemplate(final String name) {
            client.checkConnected();
            final FnDef template = SapSystem.get().getTemplate(name);
            return template == null ? null : new IFunctionTemplate() {
                @Override
                public String getName() {
                    return template.getName();
                }

                @Override
                public Function getFunction() {
                    return new Function(template.getFunction());
                }

                @Override
                public IMetaData getImportParameterList() {
                    return template.getImportParameterList();
                }

                @Override
                public IMetaData getExportParameterList() {
                    return template.getExportParameterList();
                }

                @Override
                public IMetaData getTableParameterList() {
                    return template.getTableParameterList();
                }
            };
        }
    }

    public static class Function {
        private final Fn function;

        Function(final Fn function) {
            this.function = function;
        }

        public String getName() {
            return function.getName();
        }

        public ParameterList getImportParameterList() {
            return list(function.getImportParameterList());
        }

        public ParameterList getExportParameterList() {
            return list(function.getExportParameterList());
        }

        public ParameterList getTableParameterList() {
            return list(function.getTableParameterList());
        }

        private static ParameterList list(final Params params) {
            return params == null ? null : new ParameterList(params);
        }
    }

    public static class Record {
        private final Rec record;

        Record(final Rec record) {
            this.record = record;
        }

        public Object getValue(final int index) {
            return record.getValue(index);
        }

        public Object getValue(final String name) {
            return record.getValue(name);
        }

        public String getString(final int index) {
            return record.getString(index);
        }

        public String getString(final String name) {
            return record.getString(name);
        }

        public int getInt(final String name) {
            return record.getInt(name);
        }

        public byte[] getByteArray(final int index) {
            return record.getByteArray(index);
        }

        public void setValue(final String value, final int index) {
            record.setValue(index, value);
        }

        public void setValue(final String value, final String name) {
            record.setValue(name, value);
        }
    }

    public static class Structure extends Record {
        private final Rec structure;

        Structure(final Rec structure) {
            super(structure);
            this.structure = structure;
        }

        public int getNumFields() {
            return structure.getMetaData().getFieldCount();
        }

        public String getName(final int index) {
            return structure.getMetaData().getName(index);
        }
    }

    public static class Table extends Record {
        private final Tab table;

        Table(final Tab table) {
            super(table);
            this.table = table;
        }

        public int getNumRows() {
            return table.getNumRows();
        }

        public void setRow(final int row) {
            table.setRow(row);
        }

        public void appendRows(final int count) {
            table.appendRows(count);
        }
    }

    public static class ParameterList extends Record {
        private final Params params;

        ParameterList(final Params params) {
            super(params);
            this.params = params;
        }

        public boolean hasField(final String name) {
            return params.getMetaData().hasField(name);
        }

        public Field getField(final String name) {
            return new Field(params.getField(name).isStructure());
        }

        public void setValue(final char value, final String name) {
            params.setValue(name, value);
        }

        public void setValue(final int value, final String name) {
            params.setValue(name, value);
        }

        public Structure getStructure(final String name) {
            return new Structure(params.getStructure(name));
        }

        public Table getTable(final String name) {
            return new Table(params.getTable(name));
        }

        public void setActive(final boolean active, final String name) {
            params.setActive(name, active);
        }
    }

    public static class Field {
        private final boolean structure;

        Field(final boolean structure) {
            this.structure = structure;
        }

        public boolean isStructure() {
            return structure;
        }
    }
}
