/*
 * Stand-in for the xUtils 2 DbException: the checked exception of the download list's storage.
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {
}
