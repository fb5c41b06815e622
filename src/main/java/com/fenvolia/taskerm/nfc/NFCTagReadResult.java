package com.fenvolia.taskerm.nfc;

/**
 * The result of reading a tag: the tag, or null when none was read.
 */
public class NFCTagReadResult {
    private final NFCTagTasker tag;

    public NFCTagReadResult(NFCTagTasker tag) {
        this.tag = tag;
    }

    public NFCTagTasker getTag() {
        return tag;
    }
}
