/*
 * Declares a public class with no fields, methods or supertypes.
 */
package com.yy.mediaframework.cryptoutil;

public class FilterCrypto {
}
