/*
 * Prints Math.rint(1.6), which rounds to the nearest whole value as a double, so the output is
 * 2.0.
 */
package com.torsavel.postop.paitent.android.test;

public class JavaTest {

    public static void main(String[] args) {
        System.out.print(Math.rint(1.6));
    }
}
