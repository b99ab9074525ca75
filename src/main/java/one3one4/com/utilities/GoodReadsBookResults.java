/*
 * Declares an empty public class with no fields or methods.
 */
package one3one4.com.utilities;

public class GoodReadsBookResults {
}
