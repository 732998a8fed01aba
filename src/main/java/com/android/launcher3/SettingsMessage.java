package com.android.launcher3;

/**
 * Six-field message where a field at its default (0 or false) is neither counted nor written.
 */
public final class SettingsMessage extends lkdgiEnlJyTO7bQxFoAwZ {
    // Field 1
    public int primaryValue = 0;
    // Field 2
    public int secondaryValue = 0;
    // Field 3
    public int tertiaryValue = 0;
    // Field 4
    public int quaternaryValue = 0;
    // Field 5
    public boolean primaryFlag = false;
    // Field 6
    public boolean secondaryFlag = false;

    public SettingsMessage() {
        BLXBUmXfDObvJgAw = -1;
    }

    @Override
    public int BLXBUmXfDObvJgAw() {
        int size = 0;
        if (primaryValue != 0) {
            size += ProtoWriter.computeInt32Size(1, primaryValue);
        }
        if (secondaryValue != 0) {
            size += ProtoWriter.computeInt32Size(2, secondaryValue);
        }
        if (tertiaryValue != 0) {
            size += ProtoWriter.computeInt32Size(3, tertiaryValue);
        }
        if (quaternaryValue != 0) {
            size += ProtoWriter.computeInt32Size(4, quaternaryValue);
        }
        if (primaryFlag) {
            size += ProtoWriter.computeBoolSize(5, primaryFlag);
        }
        if (secondaryFlag) {
            size += ProtoWriter.computeBoolSize(6, secondaryFlag);
        }
        return size;
    }

    @Override
    public void t1Ecf0D4TLbV1X7VfKrrNquW(ProtoWriter output) throws ProtoWriter.WriteException {
        if (primaryValue != 0) {
            output.writeInt32(1, primaryValue);
        }
        if (secondaryValue != 0) {
            output.writeInt32(2, secondaryValue);
        }
        if (tertiaryValue != 0) {
            output.writeInt32(3, tertiaryValue);
        }
        if (quaternaryValue != 0) {
            output.writeInt32(4, quaternaryValue);
        }
        if (primaryFlag) {
            output.writeBool(5, primaryFlag);
        }
        if (secondaryFlag) {
            output.writeBool(6, secondaryFlag);
        }
    }
}
