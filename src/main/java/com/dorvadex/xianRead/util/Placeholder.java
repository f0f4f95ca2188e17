/*
 * Empty package-private class with no members; it holds no behaviour.
 */
package com.dorvadex.xianRead.util;

class Placeholder {
}
