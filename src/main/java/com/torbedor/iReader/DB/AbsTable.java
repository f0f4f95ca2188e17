package com.torbedor.iReader.DB;

/** A table of the app's database (DBAdapter) that is made when first needed: its name and its CREATE statement. */
public abstract class AbsTable {

    public abstract String getTableName();

    protected abstract String getColumns();

    public void createTable() {
        DBAdapter.getInstance().createTB("CREATE TABLE IF NOT EXISTS " + getTableName() + " (" + getColumns() + ")");
    }
}
