package com.torbedor.iReader.exception;

/**
 * A JSON answer that carries an error code instead of the data asked for.
 */
public class JSONCodeException extends Exception {
}
