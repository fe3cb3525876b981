/*
 * Declares an empty class with no fields or methods.
 */
package com.meltenia.urpopup.Utils;

public class helper {
}
