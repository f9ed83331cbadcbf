/*
 * Class that declares no fields or methods.
 */
package com.dalneno.common.task;

public class TaskResult {
}
