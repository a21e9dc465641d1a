/*
 * Stand-in for the input-mask-android library (com.redmadrobot.inputmask, on no registry this
 * machine reaches): how MaskedTextChangedListener picks among its formats. PREFIX: the format
 * whose result keeps the longest start of the typed text.
 */
package com.redmadrobot.inputmask.helper;

public enum AffinityCalculationStrategy {
    PREFIX
}
