/*
 * Declares an empty utility class with no members.
 */
package com.rensatec.wallet.tools;

public class ImageUtils {
}
