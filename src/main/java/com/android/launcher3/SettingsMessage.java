/*
 * Protocol buffer nano message with four int32 fields and two bool fields, numbered 1 to 6. A
 * field that holds its default (0 or false) is left out of both the size and the output. Reading
 * it back then leaves that default in place, so a round trip keeps every value.
 * `computeSerializedSize` and `writeTo` must skip exactly the same fields, or the computed size
 * will not match the bytes written.
 */
package com.android.launcher3;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class SettingsMessage extends MessageNano {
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
        // -1 marks the serialized size as not yet computed, so the nano base class computes it on
        // first request.
        cachedSize = -1;
    }

    @Override
    public int computeSerializedSize() {
        int size = 0;
        if (primaryValue != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(1, primaryValue);
        }
        if (secondaryValue != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(2, secondaryValue);
        }
        if (tertiaryValue != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(3, tertiaryValue);
        }
        if (quaternaryValue != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(4, quaternaryValue);
        }
        if (primaryFlag) {
            size += CodedOutputByteBufferNano.computeBoolSize(5, primaryFlag);
        }
        if (secondaryFlag) {
            size += CodedOutputByteBufferNano.computeBoolSize(6, secondaryFlag);
        }
        return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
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

    @Override
    public SettingsMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
        // Reads tags until the input ends. Each known field overwrites its own value, and fields
        // absent from the input keep their current values, which is what makes this a merge.
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                // A tag of 0 means the input has ended.
                case 0:
                    return this;
                // A tag is the field number shifted left by 3, ORed with the wire type. Here 8 =
                // (1 << 3) | 0 is field 1 as a varint, and 16 through 48 are fields 2 to 6 in the
                // same way.
                case 8:
                    primaryValue = input.readInt32();
                    break;
                case 16:
                    secondaryValue = input.readInt32();
                    break;
                case 24:
                    tertiaryValue = input.readInt32();
                    break;
                case 32:
                    quaternaryValue = input.readInt32();
                    break;
                case 40:
                    primaryFlag = input.readBool();
                    break;
                case 48:
                    secondaryFlag = input.readBool();
                    break;
                default:
                    // Unknown fields are skipped so that input from a newer layout still parses. A
                    // false result ends the read.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
