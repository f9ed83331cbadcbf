/*
 * Levels for AppHelper's log; only ERROR lines reach the file.
 */
package net.bravidor.util;

enum LogLevel {
	DEBUG,
	ERROR,
	WARNING
}
