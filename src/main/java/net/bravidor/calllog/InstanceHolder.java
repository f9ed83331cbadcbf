package net.bravidor.calllog;

/** Holder providing thread-safe lazy initialization of the CallLogManager singleton. */
class InstanceHolder {
    /**
     * Created during class initialisation, which the JVM runs once on first access, so no locking
     * is needed.
     */
    static CallLogManager instance = new CallLogManager();
}
