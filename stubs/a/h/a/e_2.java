/*
 * Stand-in for a class of an obfuscated library that can't be had here: only its type is
 * used, as TextUtil.concatObject's parameter.
 */
package a.h.a;

public class e_2 {
}
