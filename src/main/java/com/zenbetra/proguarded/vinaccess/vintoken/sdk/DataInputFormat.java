/*
 * Maps the one-letter format code of an OCRA question to an enum constant and back. fromChar
 * accepts only uppercase 'N', 'H' and 'A' and throws OathException 1003 for any other character.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

public enum DataInputFormat {
	NUMERIC,
	ALPHANUMERIC,
	HEXADECIMAL;

	public static DataInputFormat fromChar(char c) throws OathException {
		switch (c) {
		case 'N':
			return NUMERIC;
		case 'H':
			return HEXADECIMAL;
		case 'A':
			return ALPHANUMERIC;
		}

		throw new OathException(1003, "Invalid DataInput question has unknown format [" + c + "]");
	}

	public char getCharCode() {
		switch (this) {
		case NUMERIC:
			return 'N';
		case HEXADECIMAL:
			return 'H';
		case ALPHANUMERIC:
			return 'A';
		}
		return 'N';

	}
}
