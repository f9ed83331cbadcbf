package net.bravidor.util;

public enum TaskStatus2 {
    PENDING, RUNNING, FINISHED
}
