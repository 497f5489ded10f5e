/*
 * Declares an empty package-private class with no members.
 */
package com.velvario.retrocamx;

class Placeholder { }
