/*
 * Names four roof material kinds as plain constants without data.
 */
package com.braroren.roof.comparator;

public enum MaterialType {
    Concrete,
    FibreCement,
    BituminousShingles,
    LongRunMetal
}
