package com.fenvolia.taskerm.nfc;

/**
 * An NFC tag as the app knows it: its id (hex) and the text it holds, if any.
 */
public class NFCTagTasker {
    private final String id;
    private final String name;

    public NFCTagTasker(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
