/*
 * Encodes alternating high/low durations into a compact byte table: each distinct high and low
 * duration is stored once, each distinct pair gets a combined index, and the frame becomes those
 * indexes packed two per byte. getLearningArray rebuilds every table through convertTimingArray on
 * each call, so the lists are scratch state.
 */
package com.pridaza.irblaster.command;

import java.util.ArrayList;

public class IrLearningFormat {
    private int fCarierFrequency;
    private int fTimingArray[];
    private ArrayList<Integer> fHighSignalArray;
    private ArrayList<Integer> fLowSignalArray;
    private ArrayList<IrLearningCombinedEntry> fCombinedSignalArray;
    private ArrayList<Integer> fNormalFrameArray;

    public IrLearningFormat(int carierFrequency, int timingArray[]) {
        fHighSignalArray = new ArrayList<>();
        fLowSignalArray = new ArrayList<>();
        fCombinedSignalArray = new ArrayList<>();
        fNormalFrameArray = new ArrayList<>();
        fCarierFrequency = carierFrequency;
        fTimingArray = timingArray;
    }

    public byte[] getLearningArray() {
        convertTimingArray();
        // Size is 6 header bytes, 2 per high and low entry, 1 per combined entry, 2 for the frame
        // count and half a byte per frame index, rounded up; timings {9000,4500,560,560,560,1690}
        // give 6+4+6+3+2+2 = 23 bytes.
        byte[] learningArray = new byte[6 + 2 * fHighSignalArray.size() + 2 * fLowSignalArray.size() + fCombinedSignalArray.size()
                + 2 + fNormalFrameArray.size() / 2 + (fNormalFrameArray.size() % 2 > 0 ? 1 : 0)];
        // Carrier frequency
        learningArray[0] = (byte)(fCarierFrequency & 0xff);
        // After the carrier frequency, bytes 2 to 5 are offsets into this array for the frame
        // count, high table (always 6), low table and combined table; the 23-byte example gives
        // 19, 6, 10 and 16.
        learningArray[1] = (byte)((fCarierFrequency >> 8) & 0xff);
        // SendIRIndex
        learningArray[2] = (byte) (6 + 2 * (fHighSignalArray.size() + fLowSignalArray.size()) + fCombinedSignalArray.size());
        // High_quantization_table_index_L
        learningArray[3] = 6;
        // High_quantization_table_index_R
        learningArray[4] = (byte)(6 + 2 * fHighSignalArray.size());
        // Low_quantization_table_index_L
        learningArray[5] = (byte)(6 + 2 * (fHighSignalArray.size() + fLowSignalArray.size()));
        // import High timing
        for(int i=0; i<fHighSignalArray.size(); ++i) {
            int value = fHighSignalArray.get(i);
            learningArray[6 + 2 * i] =  (byte)(value & 0xff);
            learningArray[7 + 2 * i] =  (byte)((value >> 8) & 0xff);
        }
        // import Low timing
        for(int i=0; i<fLowSignalArray.size(); ++i) {
            int value = fLowSignalArray.get(i);
            // Low durations above 32767 are stored divided by 8 with bit 15 as a flag: 40000
            // becomes 5000 | 0x8000 = 0x9388, written 0x88 then 0x93.
            if(value > 32767) {
                value = value / 8;
                value = value | 0x8000;
            }
            learningArray[6 + 2 * fHighSignalArray.size() + 2 * i] =  (byte)(value & 0xff);
            learningArray[7 + 2 * fHighSignalArray.size()  + 2 * i] =  (byte)((value >> 8) & 0xff);
        }
        // combined h-2-l
        for(int i=0; i<fCombinedSignalArray.size(); ++i) {
            IrLearningCombinedEntry entry = fCombinedSignalArray.get(i);
            // Low index goes in the high nibble and high index in the low nibble, so (high 1, low
            // 2) becomes 0x21; only 4 bits of each are kept.
            int value = (((entry.getLowIndex() << 4) & 0xf0) + (entry.getHighIndex() & 0x0f));
            learningArray[6 + 2 * fHighSignalArray.size() + 2 * fLowSignalArray.size() + i] =
                    (byte)(value & 0xff);
        }
        // frame array size
        learningArray[6 + 2 * fHighSignalArray.size() + 2 * fLowSignalArray.size() + fCombinedSignalArray.size()] =
            (byte)(fNormalFrameArray.size() & 0xff);
        learningArray[6 + 2 * fHighSignalArray.size() + 2 * fLowSignalArray.size() + fCombinedSignalArray.size()+ 1] =
                (byte)((fNormalFrameArray.size() >> 8) & 0xff);
        // frame array

        for(int i=0; i<fNormalFrameArray.size(); i = i + 2) {
            int index1 = 0;
            int index0 = fNormalFrameArray.get(i);
            // With an odd frame count the last high nibble is padded with 0; in the example
            // indexes 0, 1, 2 pack to 0x10 and 0x02.
            if((i+1) != fNormalFrameArray.size()) {
                index1 = fNormalFrameArray.get(i+1);
            }
            learningArray[6 + 2 * fHighSignalArray.size() + 2 * fLowSignalArray.size() + fCombinedSignalArray.size() + 2 +
                i / 2] = (byte)((index0 & 0x0f) + ((index1 << 4) & 0xf0));
        }
        return learningArray;
    }

    private void convertTimingArray() {
        if(fTimingArray == null) {
            return;
        }
        // Clearing makes repeated calls rebuild the same tables; a null timing array returns
        // earlier, leaving them empty and the output 8 bytes.
        fHighSignalArray.clear();
        fLowSignalArray.clear();
        fCombinedSignalArray.clear();
        fNormalFrameArray.clear();
        // Takes the durations two at a time as (high, low); a trailing unpaired value is skipped.
        for(int i=0; i<(fTimingArray.length-1); i = i + 2) {
            int highIndex = searchMatchedIndex(fHighSignalArray, fTimingArray[i]);
            int lowIndex = searchMatchedIndex(fLowSignalArray, fTimingArray[i+1]);
            int combinedIndex = searchMatchedCombinedIndex(highIndex, lowIndex);
            fNormalFrameArray.add(combinedIndex);
        }
    }

    /**
     * Returns the position of target, appending it first if absent, so each value appears once in
     * first-seen order; the Integer is unboxed, so the compare is by value.
     */
    private int searchMatchedIndex(ArrayList<Integer> inputArray, int target) {
        for(int i=0; i<inputArray.size(); ++i) {
            if(inputArray.get(i) == target) {
                return i;
            }
        }
        inputArray.add(target);
        return inputArray.size() - 1;
    }

    /**
     * Same find-or-append lookup for index pairs, so repeated pairs share one combined index.
     */
    private int searchMatchedCombinedIndex(int targetHigh, int targetLow) {
        for(int i=0; i<fCombinedSignalArray.size(); ++i) {
            IrLearningCombinedEntry entry = fCombinedSignalArray.get(i);
            if((entry.getHighIndex() == targetHigh) && (entry.getLowIndex() == targetLow)) {
                return i;
            }
        }
        IrLearningCombinedEntry newEntry = new IrLearningCombinedEntry(targetHigh, targetLow);
        fCombinedSignalArray.add(newEntry);
        return    fCombinedSignalArray.size() - 1;
    }
}
