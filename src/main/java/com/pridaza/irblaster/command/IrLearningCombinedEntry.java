/*
 * Immutable pair of indexes into the high and low duration tables that IrLearningFormat uses to
 * name one distinct high/low pair.
 */
package com.pridaza.irblaster.command;

public class IrLearningCombinedEntry {
    private int fHighIndex;
    private int fLowIndex;

    public IrLearningCombinedEntry(int highIndex, int lowIndex) {
        fHighIndex = highIndex;
        fLowIndex = lowIndex;
    }

    public int getHighIndex() {
        return fHighIndex;
    }

    public int getLowIndex() {
        return fLowIndex;
    }
}
