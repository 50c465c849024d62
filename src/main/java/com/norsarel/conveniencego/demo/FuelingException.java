/*
 * Checked exception that carries, along with its message and cause, the TransactionHandler it was
 * raised for.
 */
package com.norsarel.conveniencego.demo;

class FuelingException extends Exception {

	private static final long serialVersionUID = 1L;

	final TransactionHandler owner;

	public FuelingException(TransactionHandler owner, String message, Throwable cause) {
		super(message, cause);

		this.owner = owner;

	}

}
