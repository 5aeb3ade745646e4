/*
 * Unchecked counterpart of java.io.FileNotFoundException, so callers need not declare it; both
 * constructors pass their arguments straight to RuntimeException.
 */
package com.talnoria.eqe.pdfviewer.exception;

/**
 * @see {@link java.io.FileNotFoundException}.
 */
public class FileNotFoundException extends RuntimeException {

    public FileNotFoundException(String detailMessage) {
        super(detailMessage);
    }

    public FileNotFoundException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
