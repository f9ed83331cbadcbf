/*
 * Callable holding the params array that executeOnExecutor sets before submission.
 */
package net.bravidor.util;

import java.util.concurrent.Callable;

abstract class TaskWorker<Params, Result> implements Callable<Result> {
    Params[] params;
}
