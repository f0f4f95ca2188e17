package com.torbedor.iReader.View.box;

/** One step button of a Line_Aliquots: its id, the text it shows and the step it adds to the value. */
public class Aliquot {
    public int mAliquotId;
    public String mContent;
    public int mAliquotValue;

    public Aliquot(int id, String content, int value) {
        mAliquotId = id;
        mContent = content;
        mAliquotValue = value;
    }
}
