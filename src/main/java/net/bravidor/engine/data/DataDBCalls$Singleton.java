package net.bravidor.engine.data;

class DataDBCalls$Singleton {
    /**
     * Created on first access through class initialization, which the JVM runs once. Construction
     * registers observers but does not load; load() starts that.
     */
    static DataDBCalls instance = new DataDBCalls();

    private DataDBCalls$Singleton() {}
}
