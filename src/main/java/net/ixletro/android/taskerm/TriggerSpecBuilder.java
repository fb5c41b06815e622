package net.ixletro.android.taskerm;

/**
 * Collects a TriggerSpec; a new builder gives an empty spec.
 */
public class TriggerSpecBuilder {
    private String text = "";

    public TriggerSpecBuilder setText(String text) {
        this.text = text;
        return this;
    }

    String getText() {
        return text;
    }
}
